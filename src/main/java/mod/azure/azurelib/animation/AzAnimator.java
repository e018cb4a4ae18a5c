package mod.azure.azurelib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzBlendMode;
import mod.azure.azurelib.animation.controller.AzBoneMask;
import mod.azure.azurelib.animation.pose.AzPose;
import mod.azure.azurelib.animation.pose.AzPoseLayer;
import mod.azure.azurelib.animation.pose.AzPoseModifierEntry;

/**
 * Animates one animatable: each frame the subclass chooses what each controller plays, the
 * controllers write their animations into the pose in registration order, then the pose layer runs
 * the pose modifiers.
 *
 * @param <T> the animatable type
 */
public abstract class AzAnimator<T> {

	private final AzAnimatorConfig config;
	private final Map<String, AzPoseModifierEntry<T>> poseModifiers = new LinkedHashMap<>();
	private final List<AzAnimationController<T>> controllers = new ArrayList<>();
	private AzAnimationContext<T> context;

	protected AzAnimator(AzAnimatorConfig config) {
		this.config = config;
	}

	public AzAnimatorConfig config() {
		return this.config;
	}

	/** The context, or {@code null} before the first frame. */
	@Nullable
	public AzAnimationContext<T> context() {
		return this.context;
	}

	/** The pose modifiers by id, in registration order. */
	public Map<String, AzPoseModifierEntry<T>> getPoseModifiers() {
		return this.poseModifiers;
	}

	protected AzAnimationController<T> addController(AzBoneMask boneMask, AzBlendMode blendMode, double weight) {
		AzAnimationController<T> controller = new AzAnimationController<>(this, boneMask, blendMode, weight);
		this.controllers.add(controller);
		return controller;
	}

	/** Chooses what each controller plays this frame. */
	protected abstract void setupAnimations(T animatable);

	/** Animates {@code pose}, made from the model at rest, at {@code animTime} ticks. */
	public void animate(AzPose<T> pose, double animTime) {
		if (this.context == null) {
			AzAnimationTimer timer = new AzAnimationTimer();
			this.context = new AzAnimationContext<>(timer, new AzPoseLayer<>(this, timer));
		}
		this.context.timer().setAnimTime(animTime);
		setupAnimations(pose.animatable());
		for (AzAnimationController<T> controller : this.controllers)
			controller.update(pose);
		this.context.poseLayer().apply(pose);
	}
}
