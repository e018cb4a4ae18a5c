package mod.azure.azurelib.animation.controller;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.controller.state.machine.AzAnimationControllerStateMachine;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.pose.AzPose;
import mod.azure.azurelib.animation.pose.AzPoseBone;
import mod.azure.azurelib.animation.pose.AzPoseLayer;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.animation.primitive.AzQueuedAnimation;
import mod.azure.azurelib.core.molang.MolangParser;

/**
 * Plays one animation at a time into the bones of its mask, blended by its mode and weight, and
 * drives the animation's weight channels through its {@link AzPoseWeightDriver}.
 *
 * @param <T> the animatable type
 */
public final class AzAnimationController<T> {

	private final AzAnimator<T> animator;
	private final AzBoneMask boneMask;
	private final AzBlendMode blendMode;
	private final AzAnimationControllerStateMachine<T> stateMachine = new AzAnimationControllerStateMachine<>();
	private final AzPoseWeightDriver weightDriver = new AzPoseWeightDriver(this);
	/** The bone values this controller wrote last, and those the transition starts from. */
	private Map<String, float[]> written = new HashMap<>();
	private Map<String, float[]> transitionFrom = new HashMap<>();
	private AzQueuedAnimation current;
	private double startedAt;
	private double transitionTicks;
	private double speed = 1D;
	private AzPoseLayer.Fade weight;

	public AzAnimationController(AzAnimator<T> animator, AzBoneMask boneMask, AzBlendMode blendMode, double weight) {
		this.animator = animator;
		this.boneMask = boneMask;
		this.blendMode = blendMode;
		this.weight = new AzPoseLayer.Fade(weight, weight, 0D, 0D);
	}

	public AzAnimator<T> animator() {
		return this.animator;
	}

	@Nullable
	public AzQueuedAnimation currentAnimation() {
		return this.current;
	}

	public AzAnimationControllerStateMachine<T> stateMachine() {
		return this.stateMachine;
	}

	public boolean isPlayingReversed() {
		return this.speed < 0D;
	}

	/**
	 * Plays {@code animation}, moving the bones from what this controller wrote last to its first
	 * frame over {@code transitionTicks}. The animation already playing does not restart.
	 */
	public void play(AzBakedAnimation animation, AzPlayBehavior behavior, int transitionTicks, double speed) {
		if (this.current != null && this.current.animation() == animation && !this.stateMachine.isStopped())
			return;
		this.current = new AzQueuedAnimation(animation, behavior);
		this.startedAt = now();
		this.transitionTicks = transitionTicks;
		this.speed = speed;
		this.transitionFrom = this.written;
		this.written = new HashMap<>();
		this.stateMachine.setState(transitionTicks > 0 ? AzAnimationControllerStateMachine.State.TRANSITION : AzAnimationControllerStateMachine.State.PLAY);
	}

	public void stop() {
		this.stateMachine.setState(AzAnimationControllerStateMachine.State.STOP);
		this.written = new HashMap<>();
	}

	/** The controller weight now. */
	public double weight() {
		return this.weight.at(now());
	}

	/** Ramps the controller weight linearly to {@code target} over {@code ticks}, unless it already heads there. */
	public void fadeWeight(double target, double ticks) {
		if (this.weight.to() != target)
			this.weight = new AzPoseLayer.Fade(weight(), target, now(), ticks);
	}

	/** The tick of the current animation to sample: the ticks played × |speed|, through its behavior. */
	public double sampleTick() {
		double length = this.current.animation().length();
		double tick = this.current.behavior().sampleTick(elapsed(), length);
		return isPlayingReversed() ? length - tick : tick;
	}

	/** Writes this frame of the current animation into {@code pose}, then updates the weight driver. */
	public void update(AzPose<T> pose) {
		if (this.current != null && !this.stateMachine.isStopped()) {
			if (this.stateMachine.isTransitioning() && now() - this.startedAt >= this.transitionTicks)
				this.stateMachine.setState(AzAnimationControllerStateMachine.State.PLAY);
			apply(pose);
			if (!this.stateMachine.isTransitioning() && this.current.behavior().isFinished(elapsed(), this.current.animation().length()))
				this.stateMachine.setState(AzAnimationControllerStateMachine.State.STOP);
		}
		this.weightDriver.update();
	}

	private void apply(AzPose<T> pose) {
		AzBakedAnimation animation = this.current.animation();
		boolean transitioning = this.stateMachine.isTransitioning();
		// A transition heads for the animation's first frame, its end when reversed.
		double tick = transitioning ? (isPlayingReversed() ? animation.length() : 0D) : sampleTick();
		double weight = weight();
		MolangParser.setValue("query.anim_time", tick / 20D);
		for (Map.Entry<String, AzBakedAnimation.Keyframes[]> entry : animation.bones().entrySet()) {
			String name = entry.getKey();
			if (!this.boneMask.test(name))
				continue;
			AzPoseBone bone = pose.bone(name);
			if (!bone.exists()) {
				if (this.animator.config().crashIfBoneMissing())
					throw new IllegalStateException("Animation bone '" + name + "' is missing from the model");
				continue;
			}
			float[] below = bone.values();
			float[] target = below.clone();
			for (int i = 0; i < target.length; i++) {
				AzBakedAnimation.Keyframes keyframes = entry.getValue()[i / 3];
				if (keyframes == null)
					continue;
				float value = (float) keyframes.sample(tick, i % 3);
				// ADDITIVE adds rotation and position and scales by lerp(1, scale, weight); OVERRIDE
				// moves toward the animation's value, whose rotation is relative to the rest rotation.
				if (this.blendMode == AzBlendMode.ADDITIVE)
					target[i] = i < 6 ? (float) (below[i] + value * weight) : (float) (below[i] * (1D + (value - 1D) * weight));
				else
					target[i] = (float) (below[i] + ((i < 3 ? bone.rest(i) + value : value) - below[i]) * weight);
			}
			if (transitioning)
				target = AzPoseBone.lerp(this.transitionFrom.getOrDefault(name, below), target, (now() - this.startedAt) / this.transitionTicks);
			bone.set(target);
			this.written.put(name, target);
		}
	}

	private double elapsed() {
		return Math.max(0D, now() - this.startedAt - this.transitionTicks) * Math.abs(this.speed);
	}

	private double now() {
		return this.animator.context().timer().getAnimTime();
	}
}
