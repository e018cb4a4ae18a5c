package mod.azure.azurelib.animation.controller;

import java.util.HashMap;
import java.util.Map;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.pose.AzPoseLayer;
import mod.azure.azurelib.animation.pose.AzPoseModifierEntry;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.animation.primitive.AzPoseWeights;
import mod.azure.azurelib.animation.primitive.AzQueuedAnimation;

/**
 * Applies a controller's currently playing animation to {@link AzPoseLayer weight
 * channels} and tracks the weight values it writes so the next animation can fade from
 * them.
 *
 * <p>When the active animation changes, the previous animation's restorable channels that
 * the new animation does not touch are faded back to their defaults (using their declared
 * {@code fade_out}). Static channels of the new animation are faded to their weight over
 * {@code fade_in}; keyframed channels are snapshotted as their fade source and ramped
 * linearly toward their sampled values over {@code fade_in}, measured on the controller
 * clock.
 */
final class AzPoseWeightDriver {

	private final AzAnimationController<?> controller;

	AzPoseWeightDriver(AzAnimationController<?> controller) {
		this.controller = controller;
	}

	/**
	 * Applies or releases the weight channels according to whether the controller's active
	 * animation declares {@link AzPoseWeights pose weights}
	 * and which animation those weights came from.
	 */
	void update() {
		AzAnimationContext<?> context = controller.animator().context();
		if (context == null)
			return;

		State state = state(context);
		AzQueuedAnimation current = controller.currentAnimation();
		// Nothing counts as active when there is no current animation or the state machine is
		// stopped. An animation with no pose weights is also treated as none, so reaching it hands
		// the previous channels back.
		AzBakedAnimation active = current != null && !controller.stateMachine().isStopped() ? current.animation() : null;
		if (active != null && active.poseWeights().isEmpty())
			active = null;

		AzPoseLayer<?> layer = context.poseLayer();
		double now = context.timer().getAnimTime();
		// Compared by reference, so only a change to a different baked animation instance triggers
		// a switch; a replay of the same instance keeps its fade clock.
		if (active != state.applied)
			switchTo(layer, state, active, now);
		if (active == null)
			return;

		double animTick = sampleTick(active);
		for (AzPoseWeights.Entry entry : active.poseWeights().entries()) {
			// Static channels were handed to the layer's own fade in switchTo and are not
			// rewritten each update.
			if (entry.track() == null)
				continue;

			double target = entry.targetAt(animTick);
			double fadeIn = entry.fadeIn();
			// A channel with fadeIn 0 skips the ramp and is set straight to its target.
			double elapsed = now - state.startedAt;
			if (fadeIn > 0 && elapsed < fadeIn) {
				// A channel with no captured source falls back to its target, so it takes the
				// target without ramping.
				double from = state.startWeight(entry.modifierId(), target);
				// Example: fadeIn 10, elapsed 4, source 0.2, target 1 gives 0.2 + 0.8 * 0.4 =
				// 0.52. The clamp keeps progress from going negative if the clock reads earlier
				// than startedAt.
				double progress = Math.max(0, elapsed / fadeIn);
				layer.setWeight(entry.modifierId(), from + (target - from) * progress);
			}
			else {
				layer.setWeight(entry.modifierId(), target);
			}
		}
	}

	/**
	 * Makes the weight channels belong to {@code next}: restores the previous animation's
	 * restorable channels that {@code next} does not touch back to their defaults, snapshots
	 * every keyframed channel next touches as its fade source, fades its static channels,
	 * and restarts the entry clock.
	 */
	private void switchTo(AzPoseLayer<?> layer, State state, AzBakedAnimation next, double now) {
		AzBakedAnimation previous = state.applied;
		AzPoseWeights nextWeights = next == null ? AzPoseWeights.NONE : next.poseWeights();

		if (previous != null) {
			for (AzPoseWeights.Entry entry : previous.poseWeights().entries()) {
				if (!entry.restore())
					continue;
				// Channels the next animation also drives are left alone, so they fade from their
				// current value rather than through the default.
				if (nextWeights.get(entry.modifierId()) != null)
					continue;
				layer.fadeWeight(entry.modifierId(), defaultWeight(entry.modifierId()), entry.fadeOut());
			}
		}

		// Reset only after the restore loop, which still needs the previous animation.
		state.applied = next;
		state.startedAt = now;
		state.clearStartWeights();
		if (next == null)
			return;

		double animTick = sampleTick(next);
		for (AzPoseWeights.Entry entry : nextWeights.entries()) {
			String id = entry.modifierId();
			if (entry.track() != null) {
				// Read from the layer as the previous animation left it, so the ramp in update
				// starts where the channel actually is.
				state.rememberStartWeight(id, layer.getWeight(id));
			}
			else {
				layer.fadeWeight(id, entry.targetAt(animTick), entry.fadeIn());
			}
		}
	}

	/**
	 * The animation tick used for weight sampling. While transitioning, a reversed
	 * animation samples its end and any other samples tick 0; otherwise the current
	 * controller clock is used.
	 */
	private double sampleTick(AzBakedAnimation animation) {
		// While transitioning the controller clock is ignored and the edge the animation enters
		// from is sampled.
		if (controller.stateMachine().isTransitioning())
			return controller.isPlayingReversed() ? animation.length() : 0.0D;
		return controller.sampleTick();
	}

	/** The model's declared default weight for {@code modifierId}, or {@code 1} if absent. */
	private double defaultWeight(String modifierId) {
		AzPoseModifierEntry<?> entry = controller.animator().getPoseModifiers().get(modifierId);
		// Falls back to full weight when the model declares no such modifier.
		return entry == null ? 1D : entry.defaultWeight();
	}

	private State state(AzAnimationContext<?> context) {
		// Keyed by this driver, so each driver keeps its own state in each context.
		return (State) context.attachments().computeIfAbsent(this, ignored -> new State());
	}

	/** Per-context driver state: the applied animation and its fade-in bookkeeping. */
	private static final class State {

		/** The baked animation whose weight contract is currently applied. */
		private AzBakedAnimation applied;
		/** Controller time at which {@link #applied} took over the channels. */
		private double startedAt;
		/** Each channel's weight value captured as the active fade-in source. */
		private final Map<String, Double> startWeights = new HashMap<>(4);

		double startWeight(String modifierId, double fallback) {
			Double weight = this.startWeights.get(modifierId);
			return weight == null ? fallback : weight;
		}

		void rememberStartWeight(String modifierId, double weight) {
			this.startWeights.put(modifierId, weight);
		}

		void clearStartWeights() {
			this.startWeights.clear();
		}
	}
}
