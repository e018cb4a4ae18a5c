// Stand-in for the game's class (stubs/): only what this library calls.
package net.minecraft.entity;

public class EntityLivingBase extends Entity {

	/** limbSwingAmount. */
	public float field_70721_aZ;
}
