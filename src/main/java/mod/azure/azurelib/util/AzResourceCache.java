/*
 * Caches one parsed value per resource location: get runs load only when the location has no entry
 * yet, and load reads the resource as UTF-8 JSON through the game's resource manager and hands its
 * root object to the parser given at construction.
 */
package mod.azure.azurelib.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/** JSON resources read through the game's resource manager, parsed once per location. */
public final class AzResourceCache<V> {

	private final Function<JsonObject, V> parser;
	private final Map<ResourceLocation, V> cache = new HashMap<>();

	public AzResourceCache(Function<JsonObject, V> parser) {
		this.parser = parser;
	}

	public V get(ResourceLocation location) {
		return this.cache.computeIfAbsent(location, this::load);
	}

	private V load(ResourceLocation location) {
		try (Reader reader = new InputStreamReader(Minecraft.func_71410_x().func_110442_L().func_110536_a(location).func_110527_b(), StandardCharsets.UTF_8)) {
			return this.parser.apply(new JsonParser().parse(reader).getAsJsonObject());
		}
		catch (IOException e) {
			// The read failure is rethrown unchecked; computeIfAbsent then stores nothing, so a
			// later get for that location tries the read again.
			throw new IllegalStateException("Cannot read " + location, e);
		}
	}
}
