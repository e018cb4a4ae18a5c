/*
 * Draws the chest through the Chest helper and checks the recorded GL calls and the lid and latch
 * bones for states, layered and prioritised actions, an automatic fading layer and bone
 * transforms.
 */
package mod.azure.azurelib.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

import net.minecraft.client.renderer.GlStateManager;

class AzSimpleBlockRendererTest {

	/**
	 * Counts recorded calls whose text starts with the prefix.
	 */
	private static long recorded(String prefix) {
		return GlStateManager.RECORDED.stream().filter(call -> call.startsWith(prefix)).count();
	}

	@Test
	void drawsTheModelPosedByTheStateThatHolds() {
		// The recorded call shows scale(2, 0.5) applied as 2 on x and z and 0.5 on y.
		Chest chest = new Chest(Chest.config().idle("idle").when(c -> c.open, "open", AzPlayBehaviors.HOLD_ON_LAST_FRAME).scale(2F, 0.5F));
		chest.frame(0D);
		assertEquals(-2F, chest.frame(10D), 1E-4F);
		assertEquals("texture example:textures/block/chest.png", GlStateManager.RECORDED.get(0));
		assertTrue(GlStateManager.RECORDED.contains("scale 2.0 0.5 2.0"));
		assertTrue(GlStateManager.RECORDED.contains("rotate -2.0 1.0 0.0 0.0"));
		// Three bones of one cube each: six quads of four vertices a cube.
		assertEquals(3, recorded("draw"));
		assertEquals(72, recorded("vertex"));
		assertTrue(GlStateManager.RECORDED.contains("vertex -0.4375 0.625 -0.4375 uv 0.21875 0.296875"));
		chest.entity.open = true;
		chest.frame(11D);
		// Open began at tick 11, so tick 16 is its tick 5.
		assertEquals(-45F, chest.frame(16D), 1E-4F);
		assertTrue(GlStateManager.RECORDED.contains("rotate -45.0 1.0 0.0 0.0"));
	}

	@Test
	void actionOnALayerPlaysOverTheBaseThenEnds() {
		// Knock plays on an additive layer that covers only the lid.
		Chest chest = new Chest(Chest.config().layer("shake").bones("lid").additive().endLayer().animation("knock", action -> action.layer("shake")));
		chest.frame(0D);
		chest.renderer.trigger(chest.entity, "knock");
		chest.frame(1D);
		assertEquals(-15F, chest.frame(6D), 1E-4F);
		// Knock has ended and its layer adds nothing more.
		assertEquals(0F, chest.frame(11D), 1E-4F);
		assertEquals(0F, chest.frame(12D), 1E-4F);
		// The finished action gave back its controller, so knock starts again.
		chest.renderer.trigger(chest.entity, "knock");
		chest.frame(13D);
		assertEquals(-15F, chest.frame(18D), 1E-4F);
	}

	@Test
	void heldActionIsCutShortOnlyUnderAlwaysWithPriorityAtLeastItsOwn() {
		Chest chest = new Chest(Chest.config().animation("open", action -> action.hold().priority(5)).animation("knock", action -> action.priority(5))
				.animation("idle", action -> action.priority(9).uninterruptible()).animation("sway", action -> action.priority(4)));
		chest.renderer.trigger(chest.entity, "open");
		chest.frame(0D);
		chest.renderer.trigger(chest.entity, "idle");
		// Idle, though of higher priority, is uninterruptible and is dropped, so the held open
		// keeps the lid at -90.
		assertEquals(-90F, chest.frame(20D), 1E-4F);
		chest.renderer.trigger(chest.entity, "knock");
		// Knock's priority 5 equals open's, so it cuts open short.
		chest.frame(21D);
		chest.renderer.trigger(chest.entity, "sway");
		// Sway's priority 4 is below knock's and is dropped; tick 26 is knock's tick 5.
		assertEquals(-15F, chest.frame(26D), 1E-4F);
	}

	@Test
	void stateWithPriorityEndsAnAction() {
		Chest chest = new Chest(Chest.config().when(c -> c.open, "open", AzPlayBehaviors.HOLD_ON_LAST_FRAME, 3).animation("knock", action -> action.hold().priority(3)));
		chest.renderer.trigger(chest.entity, "knock");
		chest.frame(0D);
		assertEquals(-15F, chest.frame(5D), 1E-4F);
		chest.entity.open = true;
		// The open state's priority 3 is at least knock's, so knock is ended and open plays from
		// tick 6 to reach -90 by tick 16.
		chest.frame(6D);
		assertEquals(-90F, chest.frame(16D), 1E-4F);
	}

	@Test
	void automaticLayerFadesInAndOut() {
		Chest chest = new Chest(Chest.config().layer("sway").animation("sway").bones("latch").additive().weight(0.5F).fade(4).when(c -> c.open).endLayer());
		chest.entity.open = true;
		chest.frame(0D);
		// Sway samples -6 at tick 2, at a quarter weight half way through the fade to 0.5.
		chest.frame(2D);
		assertEquals(-1.5F, chest.bones.get("latch")[2], 1E-4F);
		chest.entity.open = false;
		chest.frame(10D);
		chest.frame(12D);
		// Two ticks into the 4-tick fade-out the weight is 0.25, so 1.5 means sway samples 6 while
		// it plays on.
		assertEquals(1.5F, chest.bones.get("latch")[2], 1E-4F);
		chest.frame(14D);
		chest.frame(15D);
		// The weight has reached 0, the controller is stopped and the latch is back at 0.
		assertEquals(0F, chest.bones.get("latch")[2]);
	}

	@Test
	void boneTransformSkipsABoneTheModelLacks() {
		// At partial tick 0.5 this adds 30 * 0.5 = 15 degrees.
		Chest chest = new Chest(Chest.config().boneTransform("latch", (c, bone, partialTick) -> bone.setRotY(bone.getRotY() + 30F * partialTick))
				.boneTransform("tail", (c, bone, partialTick) -> {
					throw new AssertionError("tail is not in the model");
				}));
		chest.frame(0.5D);
		assertEquals(15F, chest.bones.get("latch")[1]);
	}
}
