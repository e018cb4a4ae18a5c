package mod.azure.azurelib.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzBlendMode;
import mod.azure.azurelib.animation.controller.AzBoneMask;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;

import net.minecraft.tileentity.TileEntity;

/**
 * Plays an {@link AzSimpleConfig}'s states on the base controller, its layers on a controller each,
 * and its actions on either, and runs its pose modifiers.
 *
 * @param <T> Block entity type
 */
public class AzSimpleBlockAnimator<T extends TileEntity> extends AzAnimator<T> {

	private final AzSimpleConfig<T> config;
	/** The base controller and each layer's, by name. */
	private final Map<String, AzAnimationController<T>> controllers = new HashMap<>();
	/** The action that holds each controller while its animation plays. */
	private final Map<AzAnimationController<T>, AzSimpleConfig.Action> actions = new HashMap<>();
	private final List<String> triggered = new ArrayList<>();

	public AzSimpleBlockAnimator(AzSimpleConfig<T> config) {
		super(config.animatorConfig());
		this.config = config;
		this.controllers.put(AzSimpleConfig.BASE_CONTROLLER, addController(AzBoneMask.ALL, AzBlendMode.OVERRIDE, 1D));
		for (AzSimpleConfig.Layer<T> layer : config.layers())
			this.controllers.put(layer.name(), addController(layer.boneMask(), layer.blendMode(), 0D));
		for (AzSimpleConfig.PoseEntry<T> entry : config.poseModifiers())
			getPoseModifiers().put(entry.id(), entry);
	}

	/** Plays {@link AzSimpleConfig#action(String) the action} of that name from the next frame. */
	public void trigger(String name) {
		this.triggered.add(name);
	}

	@Override
	protected void setupAnimations(T animatable) {
		Map<String, AzBakedAnimation> animations = AzBakedAnimation.CACHE.get(this.config.animationLocation(animatable));
		// A finished action hands its controller back.
		this.actions.keySet().removeIf(controller -> controller.stateMachine().isStopped());
		for (String name : this.triggered)
			startAction(animations, this.config.action(name));
		this.triggered.clear();

		AzSimpleConfig.State<T> state = null;
		for (AzSimpleConfig.State<T> candidate : this.config.states()) {
			if (candidate.condition().test(animatable)) {
				state = candidate;
				break;
			}
		}
		if (state != null && state.interruptsActions()) {
			int priority = state.priority();
			this.actions.values().removeIf(action -> action.priority() <= priority);
		}
		AzAnimationController<T> base = this.controllers.get(AzSimpleConfig.BASE_CONTROLLER);
		if (!this.actions.containsKey(base)) {
			AzBakedAnimation animation = state == null ? null : animations.get(state.animation());
			if (animation == null)
				base.stop();
			else
				play(base, animation, state.behavior(), -1, 0D);
		}

		for (AzSimpleConfig.Layer<T> layer : this.config.layers()) {
			AzAnimationController<T> controller = this.controllers.get(layer.name());
			if (this.actions.containsKey(controller))
				continue;
			boolean on = layer.automatic() && (layer.condition() == null || layer.condition().test(animatable));
			AzBakedAnimation animation = on ? animations.get(layer.animation()) : null;
			if (animation != null) {
				play(controller, animation, layer.behavior(), layer.transitionLength(), layer.speed());
				controller.fadeWeight(layer.weight(), layer.fadeTicks());
			}
			else {
				// The layer fades out while its last animation plays on, then stops.
				controller.fadeWeight(0D, layer.fadeTicks());
				if (controller.weight() <= 0D)
					controller.stop();
			}
		}
	}

	/**
	 * Cuts short the action playing on the target only under {@link AzSimpleInterruptPolicy#ALWAYS}
	 * with a priority at least its own; otherwise the new action is dropped.
	 */
	private void startAction(Map<String, AzBakedAnimation> animations, AzSimpleConfig.Action action) {
		AzBakedAnimation animation = animations.get(action.animation());
		if (animation == null)
			return;
		AzAnimationController<T> controller = this.controllers.get(action.layer() == null ? AzSimpleConfig.BASE_CONTROLLER : action.layer());
		AzSimpleConfig.Action playing = this.actions.get(controller);
		if (playing != null && (action.interruptPolicy() == AzSimpleInterruptPolicy.NEVER || action.priority() < playing.priority()))
			return;
		this.actions.put(controller, action);
		play(controller, animation, action.hold() ? AzPlayBehaviors.HOLD_ON_LAST_FRAME : AzPlayBehaviors.PLAY_ONCE, action.transitionLength(), action.speed());
		for (AzSimpleConfig.Layer<T> layer : this.config.layers()) {
			if (layer.name().equals(action.layer()))
				controller.fadeWeight(layer.weight(), layer.fadeTicks());
		}
	}

	/** Plays on {@code controller}; transition -1 and speed 0 mean the config's. */
	private void play(AzAnimationController<T> controller, AzBakedAnimation animation, AzPlayBehavior behavior, int transitionLength, double speed) {
		int transition = transitionLength >= 0 ? transitionLength : Math.max(0, this.config.transitionLength());
		controller.play(animation, behavior, transition, speed != 0D ? speed : this.config.animationSpeed());
	}
}
