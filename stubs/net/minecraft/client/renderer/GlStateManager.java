// Stand-in for the game's class (stubs/): draws nothing, records each call in RECORDED.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class GlStateManager {

	/** What the stand-ins were asked to do, in order; whoever reads it clears it. */
	public static final List<String> RECORDED = new ArrayList<>();

	/** pushMatrix. */
	public static void func_179094_E() {
		RECORDED.add("push");
	}

	/** popMatrix. */
	public static void func_179121_F() {
		RECORDED.add("pop");
	}

	/** translate. */
	public static void func_179137_b(double x, double y, double z) {
		RECORDED.add("translate " + x + " " + y + " " + z);
	}

	/** rotate. */
	public static void func_179114_b(float angle, float x, float y, float z) {
		RECORDED.add("rotate " + angle + " " + x + " " + y + " " + z);
	}

	/** scale. */
	public static void func_179152_a(float x, float y, float z) {
		RECORDED.add("scale " + x + " " + y + " " + z);
	}
}
