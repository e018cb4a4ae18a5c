package mod.azure.azurelib.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;
import mod.azure.azurelib.animation.pose.AzPoseBone;

/** The animator, its controllers, weight driver and pose layer, as the block renderer runs them. */
class AzAnimationRuntimeTest {

	private static Chest chest() {
		return new Chest(Chest.config().idle("idle").when(chest -> chest.open, "open", AzPlayBehaviors.HOLD_ON_LAST_FRAME).animation("knock")
				.pose("breathe", pose -> {
					AzPoseBone base = pose.bone("base");
					base.setPosY(base.getPosY() + 1F);
				}));
	}

	@Test
	void keyframedChannelFadesInAndIsRestoredOnSwitch() {
		Chest chest = chest();
		chest.entity.open = true;
		chest.frame(10D);
		assertEquals(1D, chest.weight("breathe"));
		// Tick 2 of open samples 0.92; half way through its fade_in of 4 from 1.
		chest.frame(12D);
		assertEquals(0.96D, chest.weight("breathe"), 1E-6);
		chest.frame(18D);
		assertEquals(0D, chest.weight("breathe"), 1E-9);
		// Idle declares no pose weights: the channel goes back to its default over fade_out 6.
		chest.entity.open = false;
		chest.frame(20D);
		chest.frame(23D);
		assertEquals(0.5D, chest.weight("breathe"), 1E-9);
		chest.frame(26D);
		assertEquals(1D, chest.weight("breathe"));
	}

	@Test
	void channelDrivenByTheNextAnimationIsLeftAloneAndScalesItsModifier() {
		Chest chest = chest();
		chest.entity.open = true;
		chest.frame(0D);
		chest.frame(10D);
		assertEquals(0D, chest.weight("breathe"), 1E-9);
		assertEquals(0F, chest.bones.get("base")[4], 1E-6F);
		chest.renderer.trigger(chest.entity, "knock");
		chest.frame(11D);
		assertEquals(0.5D, chest.weight("breathe"));
		assertEquals(0.5F, chest.bones.get("base")[4], 1E-6F);
	}

	@Test
	void transitionMovesFromTheLastWrittenPoseToTheFirstFrame() {
		Chest chest = new Chest(Chest.config().idle("idle").when(c -> c.open, "open", AzPlayBehaviors.HOLD_ON_LAST_FRAME).transition(4));
		chest.entity.open = true;
		chest.frame(0D);
		assertEquals(-90F, chest.frame(14D), 1E-4F);
		chest.entity.open = false;
		assertEquals(-90F, chest.frame(20D), 1E-4F);
		assertEquals(-45F, chest.frame(22D), 1E-4F);
		assertEquals(0F, chest.frame(24D), 1E-4F);
	}

	@Test
	void playBehaviorsPastTheEnd() {
		Chest chest = chest();
		chest.frame(0D);
		// Idle loops every 40 ticks: tick 10 lies half way to -4.
		assertEquals(-2F, chest.frame(50D), 1E-4F);
		chest.entity.open = true;
		chest.frame(60D);
		assertEquals(-90F, chest.frame(100D), 1E-4F);
		// Knock plays once: its end is drawn, then the state plays again from its start.
		chest.renderer.trigger(chest.entity, "knock");
		assertEquals(0F, chest.frame(110D), 1E-4F);
		assertEquals(0F, chest.frame(120D), 1E-4F);
		chest.frame(121D);
		assertEquals(-9F, chest.frame(122D), 1E-4F);
	}

	@Test
	void reversedPlayback() {
		Chest chest = new Chest(Chest.config().animation("open", action -> action.speed(-1D).hold()));
		chest.renderer.trigger(chest.entity, "open");
		assertEquals(-90F, chest.frame(0D), 1E-4F);
		assertEquals(-67.5F, chest.frame(2.5D), 1E-4F);
		assertEquals(0F, chest.frame(30D), 1E-4F);
	}
}
