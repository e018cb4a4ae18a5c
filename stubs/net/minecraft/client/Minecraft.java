// Stand-in for the game's class (stubs/): its resource manager reads assets/<namespace>/<path> from the classpath.
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.InputStream;

import net.minecraft.client.resources.IResourceManager;

public class Minecraft {

	private static final Minecraft INSTANCE = new Minecraft();

	private final IResourceManager resourceManager = location -> {
		InputStream stream = Minecraft.class.getResourceAsStream("/assets/" + location.func_110624_b() + "/" + location.func_110623_a());
		if (stream == null)
			throw new FileNotFoundException(location.toString());
		return () -> stream;
	};

	/** getMinecraft. */
	public static Minecraft func_71410_x() {
		return INSTANCE;
	}

	/** getResourceManager. */
	public IResourceManager func_110442_L() {
		return this.resourceManager;
	}
}
