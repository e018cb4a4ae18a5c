// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.entity;

public class Entity {

	/** posX, prevPosX, posZ, prevPosZ. */
	public double field_70165_t;
	public double field_70169_q;
	public double field_70161_v;
	public double field_70166_s;
	/** isDead. */
	public boolean field_70128_L;

	/** isEntityAlive. */
	public boolean func_70089_S() {
		return !this.field_70128_L;
	}
}
