// Stand-in for the game's class (stubs/): draws nothing, records each draw in GlStateManager.RECORDED.
package net.minecraft.client.renderer;

public class Tessellator {

	private static final Tessellator INSTANCE = new Tessellator();

	private final BufferBuilder buffer = new BufferBuilder();

	/** getInstance. */
	public static Tessellator func_178181_a() {
		return INSTANCE;
	}

	/** getBuffer. */
	public BufferBuilder func_178180_c() {
		return this.buffer;
	}

	/** draw. */
	public void func_78381_a() {
		GlStateManager.RECORDED.add("draw");
	}
}
