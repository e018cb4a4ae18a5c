// Stand-in for the game's class (stubs/): keeps no buffer, records each vertex in GlStateManager.RECORDED.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {

	private String vertex;

	/** begin. */
	public void func_181668_a(int mode, VertexFormat format) {
		GlStateManager.RECORDED.add("begin " + mode);
	}

	/** pos. */
	public BufferBuilder func_181662_b(double x, double y, double z) {
		this.vertex = "vertex " + x + " " + y + " " + z;
		return this;
	}

	/** tex. */
	public BufferBuilder func_187315_a(double u, double v) {
		this.vertex += " uv " + u + " " + v;
		return this;
	}

	/** endVertex. */
	public void func_181675_d() {
		GlStateManager.RECORDED.add(this.vertex);
	}
}
