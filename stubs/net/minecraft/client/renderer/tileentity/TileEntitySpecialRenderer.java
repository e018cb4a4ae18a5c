// Stand-in for the game's class (stubs/): binds no texture, records it in GlStateManager.RECORDED.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public abstract class TileEntitySpecialRenderer<T extends TileEntity> {

	/** render. */
	public void func_192841_a(T te, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
	}

	/** bindTexture. */
	protected void func_147499_a(ResourceLocation location) {
		GlStateManager.RECORDED.add("texture " + location);
	}
}
