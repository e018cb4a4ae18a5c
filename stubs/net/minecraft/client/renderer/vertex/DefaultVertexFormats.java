// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {

	/** POSITION_TEX. */
	public static final VertexFormat field_181707_g = new VertexFormat();
}
