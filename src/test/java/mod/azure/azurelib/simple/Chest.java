package mod.azure.azurelib.simple;

import java.util.HashMap;
import java.util.Map;

import example.ExampleChest.ChestBlockEntity;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/** The example's chest drawn by a renderer from a test's config; a last pose modifier keeps each frame's bones. */
final class Chest {

	final World world = new World();
	final ChestBlockEntity entity = new ChestBlockEntity();
	final AzSimpleBlockRenderer<ChestBlockEntity> renderer;
	final Map<String, float[]> bones = new HashMap<>();

	Chest(AzSimpleConfig.BlockBuilder<ChestBlockEntity> config) {
		this.entity.func_145834_a(this.world);
		this.renderer = new AzSimpleBlockRenderer<>(config.pose("probe", pose -> {
			for (String bone : new String[] {"base", "lid", "latch"})
				this.bones.put(bone, pose.bone(bone).values());
		}, Integer.MAX_VALUE));
	}

	static AzSimpleConfig.BlockBuilder<ChestBlockEntity> config() {
		return AzSimpleConfig.block(new ResourceLocation("example", "chest"));
	}

	/** Draws a frame at {@code time} ticks and gives the lid's X rotation. */
	float frame(double time) {
		this.world.totalTime = (long) Math.floor(time);
		GlStateManager.RECORDED.clear();
		this.renderer.func_192841_a(this.entity, 0D, 0D, 0D, (float) (time - this.world.totalTime), -1, 1F);
		return this.bones.get("lid")[0];
	}

	double weight(String channel) {
		return this.renderer.animator(this.entity).context().poseLayer().getWeight(channel);
	}
}
