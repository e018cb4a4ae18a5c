package example;

import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;
import mod.azure.azurelib.animation.pose.AzPoseBone;
import mod.azure.azurelib.simple.AzSimpleBlockRenderer;
import mod.azure.azurelib.simple.AzSimpleConfig;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/**
 * Plays the game's part: one chest block entity in a world, drawn by a renderer built from a simple
 * config, over ticks of world time, opened, knocked on and closed on the way. Each tick prints the
 * weight of the {@code breathe} channel and what the game's stand-ins were asked to draw.
 */
public final class ExampleChest {

	/** A block entity whose lid the player opens. */
	public static final class ChestBlockEntity extends TileEntity {

		public boolean open;
	}

	/** The config a mod would register for its chest. */
	public static AzSimpleConfig.BlockBuilder<ChestBlockEntity> config() {
		return AzSimpleConfig.<ChestBlockEntity>block(new ResourceLocation("example", "chest"))
				.idle("idle")
				.when(chest -> chest.open, "open", AzPlayBehaviors.HOLD_ON_LAST_FRAME)
				.transition(2)
				.layer("sway").animation("sway").bones("latch").additive().weight(0.5F).fade(4).always().endLayer()
				.animation("knock")
				// Lifts the whole chest a pixel, as far as the breathe channel's weight lets it.
				.pose("breathe", pose -> {
					AzPoseBone base = pose.bone("base");
					base.setPosY(base.getPosY() + 1F);
				})
				.boneTransform("latch", (chest, bone, partialTick) -> bone.setRotY(bone.getRotY() + 30F * partialTick));
	}

	public static void main(String[] args) {
		World world = new World();
		ChestBlockEntity chest = new ChestBlockEntity();
		chest.func_145834_a(world);
		AzSimpleBlockRenderer<ChestBlockEntity> renderer = new AzSimpleBlockRenderer<>(config());
		for (int tick = 0; tick < 48; tick++) {
			world.totalTime = tick;
			if (tick == 8)
				chest.open = true;
			if (tick == 20)
				renderer.trigger(chest, "knock");
			if (tick == 38)
				chest.open = false;
			renderer.func_192841_a(chest, 0D, 0D, 0D, 0.5F, -1, 1F);
			System.out.printf("tick %d open=%b breathe=%.3f%n  %s%n", tick, chest.open,
					renderer.animator(chest).context().poseLayer().getWeight("breathe"), String.join(" | ", GlStateManager.RECORDED));
			GlStateManager.RECORDED.clear();
		}
	}
}
