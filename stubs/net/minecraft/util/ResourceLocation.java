// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.util;

public class ResourceLocation {

	private final String namespace;
	private final String path;

	public ResourceLocation(String namespace, String path) {
		// Keeps both parts as given, unlike the game, which lowercases them.
		this.namespace = namespace;
		this.path = path;
	}

	public String func_110624_b() {
		return this.namespace;
	}

	public String func_110623_a() {
		return this.path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceLocation && toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
