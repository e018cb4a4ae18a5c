/*
 * Checks that the chest animation file loads through the shared cache with its bone channels and
 * pose weights, how a pose-weight track samples at and between its keys, and how Molang
 * expressions evaluate and reject bad input.
 */
package mod.azure.azurelib.animation.primitive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;

import java.util.Map;

import org.junit.jupiter.api.Test;

import mod.azure.azurelib.animation.easing.AzEasingTypes;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangParser;

import net.minecraft.util.ResourceLocation;

class AzAnimationFileTest {

	private static final ResourceLocation CHEST = new ResourceLocation("example", "animations/block/chest.animation.json");

	@Test
	void loadsAnimationsWithTheirPoseWeights() {
		Map<String, AzBakedAnimation> animations = AzBakedAnimation.CACHE.get(CHEST);
		// A second get gives the very same map, so the file is parsed once.
		assertSame(animations, AzBakedAnimation.CACHE.get(CHEST));
		AzBakedAnimation open = animations.get("open");
		assertEquals(10D, open.length());
		// Tick 5 is half way through the 10-tick open.
		assertEquals(-45D, open.bones().get("lid")[0].sample(5D, 0), 1E-6);
		assertNull(open.bones().get("lid")[1]);

		AzPoseWeights.Entry breathe = open.poseWeights().get("breathe");
		assertEquals(4D, breathe.fadeIn());
		assertEquals(6D, breathe.fadeOut());
		assertTrue(breathe.restore());
		// 1 at 0, eased in (quad) to 0.5 at tick 5, held there by the step key, then a Molang 0 at tick 8.
		assertEquals(1D, breathe.targetAt(0D));
		// Quad easing at half the span gives 0.25 of the way: 1 + (0.5 - 1) * 0.25 = 0.875.
		assertEquals(0.875D, breathe.targetAt(2.5D), 1E-9);
		assertEquals(0.5D, breathe.targetAt(7D));
		assertEquals(0D, breathe.targetAt(8D), 1E-9);

		AzPoseWeights.Entry knock = animations.get("knock").poseWeights().get("breathe");
		// Knock's entry has no keyframe track, yet targetAt still gives 0.5.
		assertNull(knock.track());
		assertEquals(0.5D, knock.targetAt(3D));
	}

	@Test
	void trackSampleEdges() {
		AzPoseWeights.Track track = new AzPoseWeights.Track(new AzPoseWeights.Key[] {key(0, 0.2D), key(10, 0.8D), key(10, 0.4D), key(20, 1D)});
		// Before the first key the first weight holds, past the last the last one.
		assertEquals(0.2D, track.sample(-5D));
		assertEquals(1D, track.sample(30D));
		// Linear half way from 0.2 to 0.8: 0.5.
		assertEquals(0.5D, track.sample(5D), 1E-9);
		// Of two keys on one tick, the later one goes on.
		assertEquals(0.4D, track.sample(10D), 1E-9);
		// Linear half way from the later tick-10 key 0.4 to 1: 0.7.
		assertEquals(0.7D, track.sample(15D), 1E-9);
	}

	private static AzPoseWeights.Key key(double tick, double weight) {
		// Each test key has a constant weight and linear easing.
		return new AzPoseWeights.Key(tick, () -> weight, AzEasingTypes.LINEAR, null, false);
	}

	@Test
	void molangExpressions() {
		// The fixed part is -6 / 2 = -3; the clamp adds 0.5 at anim_time 0.25 and 1 at 3, so the
		// unknown query must add 0.
		IValue value = MolangParser.parseJson(new JsonPrimitive("-(1 + 2) * 2 / math.max(1, 2) + math.clamp(query.anim_time * 2, 0, 1) + Query.Unknown"));
		// The value is set after parsing, so the query is read on each get.
		MolangParser.setValue("query.anim_time", 0.25D);
		assertEquals(-2.5D, value.get(), 1E-9);
		MolangParser.setValue("query.anim_time", 3D);
		assertEquals(-2D, value.get(), 1E-9);

		// An incomplete expression, an unknown math function and a non-string JSON value each
		// throw.
		assertThrows(IllegalArgumentException.class, () -> MolangParser.parseJson(new JsonPrimitive("1 +")));
		assertThrows(IllegalArgumentException.class, () -> MolangParser.parseJson(new JsonPrimitive("math.nope(1)")));
		assertThrows(IllegalArgumentException.class, () -> MolangParser.parseJson(new JsonPrimitive(true)));
	}
}
