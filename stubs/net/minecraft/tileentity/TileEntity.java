// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.tileentity;

import net.minecraft.world.World;

public class TileEntity {

	protected World field_145850_b;

	public World func_145831_w() {
		return this.field_145850_b;
	}

	public void func_145834_a(World world) {
		this.field_145850_b = world;
	}
}
