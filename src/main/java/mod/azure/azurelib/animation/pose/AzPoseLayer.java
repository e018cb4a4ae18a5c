package mod.azure.azurelib.animation.pose;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.azure.azurelib.animation.AzAnimationTimer;
import mod.azure.azurelib.animation.AzAnimator;

/**
 * Runs an animator's pose modifiers each frame, each scaled by its weight channel: at 0 it is
 * skipped, at 1 applied, and between every bone moves from its value before the modifier toward its
 * value after by the weight.
 */
public final class AzPoseLayer<T> {

	private final AzAnimator<T> animator;
	private final AzAnimationTimer timer;
	/** The weight channels by modifier id. */
	private final Map<String, Fade> channels = new HashMap<>();

	public AzPoseLayer(AzAnimator<T> animator, AzAnimationTimer timer) {
		this.animator = animator;
		this.timer = timer;
	}

	/** The channel's value; a channel never written has its modifier's default weight, else 1. */
	public double getWeight(String modifierId) {
		Fade fade = this.channels.get(modifierId);
		if (fade != null)
			return fade.at(this.timer.getAnimTime());
		AzPoseModifierEntry<T> entry = this.animator.getPoseModifiers().get(modifierId);
		return entry == null ? 1D : entry.defaultWeight();
	}

	/** Sets the channel at once, ending any fade. */
	public void setWeight(String modifierId, double weight) {
		this.channels.put(modifierId, new Fade(weight, weight, 0D, 0D));
	}

	/** Ramps the channel linearly from its current value to {@code target} over {@code ticks}. */
	public void fadeWeight(String modifierId, double target, double ticks) {
		this.channels.put(modifierId, new Fade(getWeight(modifierId), target, this.timer.getAnimTime(), ticks));
	}

	/** Runs the modifiers by ascending priority, ties in registration order. */
	public void apply(AzPose<T> pose) {
		List<AzPoseModifierEntry<T>> entries = new ArrayList<>(this.animator.getPoseModifiers().values());
		entries.sort(Comparator.comparingInt(AzPoseModifierEntry::priority));
		for (AzPoseModifierEntry<T> entry : entries) {
			double weight = getWeight(entry.id());
			if (weight <= 0D)
				continue;
			if (weight >= 1D) {
				entry.modifier().apply(pose);
				continue;
			}
			List<float[]> before = new ArrayList<>();
			for (AzPoseBone bone : pose.bones())
				before.add(bone.values());
			entry.modifier().apply(pose);
			int i = 0;
			for (AzPoseBone bone : pose.bones())
				bone.set(AzPoseBone.lerp(before.get(i++), bone.values(), weight));
		}
	}

	/** A value ramping linearly from {@code from} to {@code to} over {@code ticks} from {@code start}. */
	public static final class Fade {

		private final double from;
		private final double to;
		private final double start;
		private final double ticks;

		public Fade(double from, double to, double start, double ticks) {
			this.from = from;
			this.to = to;
			this.start = start;
			this.ticks = ticks;
		}

		public double to() {
			return this.to;
		}

		public double at(double now) {
			if (this.ticks <= 0D || now >= this.start + this.ticks)
				return this.to;
			return this.from + (this.to - this.from) * Math.max(0D, (now - this.start) / this.ticks);
		}
	}
}
