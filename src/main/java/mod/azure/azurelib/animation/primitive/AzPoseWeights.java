package mod.azure.azurelib.animation.primitive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.azure.azurelib.animation.easing.AzEasingType;
import mod.azure.azurelib.animation.easing.AzEasingTypeLoader;
import mod.azure.azurelib.animation.easing.AzEasingTypes;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangParser;
import mod.azure.azurelib.util.function.Double2DoubleFunction;

/**
 * The per-animation <em>weight contract</em> of one baked animation: the
 * {@link mod.azure.azurelib.animation.pose.AzPoseLayer weight channels} it drives.
 *
 * <p>A channel with keyframes is a curve evaluated at the animation tick, interpolated
 * with each keyframe's own easing and easing argument or held by step keyframes. A
 * channel without keyframes is a static weight, constant for the whole animation.
 */
public final class AzPoseWeights {

	/**
	 * Shared empty contract, returned wherever an animation declares no usable channels.
	 */
	public static final AzPoseWeights NONE = new AzPoseWeights(Collections.emptyList());

	/** The keyframed and static channel contributions carried by the animation. */
	private final List<Entry> entries;

	public AzPoseWeights(List<Entry> entries) {
		// Copied, so later changes to the caller's list do not reach this contract.
		this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
	}

	public List<Entry> entries() {
		return this.entries;
	}

	public boolean isEmpty() {
		return this.entries.isEmpty();
	}

	@Nullable
	public Entry get(String modifierId) {
		// Linear scan; the first entry with a matching id wins.
		for (int i = 0, n = this.entries.size(); i < n; i++) {
			Entry entry = this.entries.get(i);
			if (entry.modifierId().equals(modifierId))
				return entry;
		}
		return null;
	}

	/**
	 * One entry of an animation's weight contract: one channel and its optional
	 * keyframes.
	 */
	public static final class Entry {

		/** The channel this entry drives. */
		private final String modifierId;
		/** The static weight used when {@link #track()} is {@code null}. */
		private final double weight;
		/** The ramp from the previous weight when the entry becomes active. */
		private final double fadeIn;
		/** The ramp back to the model's default weight when the channel is handed back. */
		private final double fadeOut;
		/** Whether the channel is restored to its default when the animation changes. */
		private final boolean restore;
		/** The channel's keyframes, or {@code null} for a static weight. */
		@Nullable
		private final Track track;

		public Entry(String modifierId, double weight, double fadeIn, double fadeOut, boolean restore,
				@Nullable Track track) {
			this.modifierId = modifierId;
			this.weight = weight;
			this.fadeIn = fadeIn;
			this.fadeOut = fadeOut;
			this.restore = restore;
			this.track = track;
		}

		public String modifierId() {
			return this.modifierId;
		}

		public double weight() {
			return this.weight;
		}

		public double fadeIn() {
			return this.fadeIn;
		}

		public double fadeOut() {
			return this.fadeOut;
		}

		public boolean restore() {
			return this.restore;
		}

		@Nullable
		public Track track() {
			return this.track;
		}

		/**
		 * Evaluates the channel weight contributed by this entry when the animation is at
		 * {@code animTick}. Fade-in is not applied here.
		 *
		 * @param animTick sampled animation time in ticks.
		 * @return keyframed weight for animated tracks, or {@link #weight()} for static
		 *         entries.
		 */
		public double targetAt(double animTick) {
			return this.track == null ? this.weight : this.track.sample(animTick);
		}
	}

	/**
	 * A keyframed weight curve for one channel; keys are sorted by tick.
	 */
	public static final class Track {

		private final Key[] keys;

		public Track(Key[] keys) {
			// Not sorted here; sample assumes the keys are already in tick order, as parseTrack
			// provides.
			this.keys = keys.clone();
		}

		public Key[] keys() {
			return this.keys.clone();
		}

		/**
		 * Value of the curve at {@code tick}: held at the ends, interpolated between the
		 * keyframes that bracket it, or — for a step keyframe — flat until the next key.
		 */
		public double sample(double tick) {
			// A track with no keys yields full weight.
			if (this.keys.length == 0)
				return 1D;
			if (tick <= this.keys[0].tick())
				return this.keys[0].value();
			Key last = this.keys[this.keys.length - 1];
			if (tick >= last.tick())
				return last.value();

			int i = 0;
			// The scan stops at the second-to-last key, so keys[i + 1] always exists. Example:
			// keys at ticks 0, 10 and 20 with tick 15 give i = 1.
			while (i < this.keys.length - 2 && this.keys[i + 1].tick() <= tick)
				i++;
			Key before = this.keys[i];
			Key after = this.keys[i + 1];
			if (before.step())
				return before.value();

			double span = after.tick() - before.tick();
			// Keys sharing a tick give t = 1 and so the later key's value, rather than a division
			// by zero.
			double t = span > 1.0E-9 ? (tick - before.tick()) / span : 1D;
			// The easing of a segment is taken from the key it arrives at.
			double eased = after.ease(t);
			double a = before.value();
			// Clamped because an easing curve may overshoot 0..1.
			return clamp01(a + (after.value() - a) * eased);
		}
	}

	/**
	 * One weight keyframe: a tick, the weight it holds, its easing and easing argument,
	 * and whether the segment leaving it is a step.
	 */
	public static final class Key {

		private final double tick;
		private final IValue weight;
		private final AzEasingType easing;
		@Nullable
		private final Double easingArg;
		private final boolean step;

		public Key(double tick, IValue weight, AzEasingType easing, @Nullable Double easingArg, boolean step) {
			this.tick = tick;
			this.weight = weight;
			this.easing = easing;
			this.easingArg = easingArg;
			this.step = step;
		}

		public double tick() {
			return this.tick;
		}

		public IValue weight() {
			return this.weight;
		}

		public AzEasingType easing() {
			return this.easing;
		}

		@Nullable
		public Double easingArg() {
			return this.easingArg;
		}

		public boolean step() {
			return this.step;
		}

		/**
		 * The held weight at this keyframe, clamped to {@code 0..1}; NaN becomes {@code 0}.
		 */
		public double value() {
			// The weight is read from the value on every call, never cached.
			return clamp01(this.weight.get());
		}

		double ease(double t) {
			// Easings that depend on keyframe data are treated as linear here.
			if (this.easing == AzEasingTypes.LINEAR || this.easing.usesKeyframeData())
				return t;
			Double2DoubleFunction curve = this.easing.buildTransformer(this.easingArg);
			double eased = curve.get(t);
			// A non-finite eased result falls back to linear progress.
			return Double.isFinite(eased) ? eased : t;
		}
	}

	/**
	 * Parses the animation-local {@code pose_weights} object; anything else (absent in
	 * particular) means the animation declares no weight contract.
	 */
	public static AzPoseWeights fromJson(JsonObject animationObj) {
		JsonElement poseElement = animationObj.get("pose_weights");
		if (!(poseElement instanceof JsonObject))
			return NONE;
		JsonObject obj = (JsonObject) poseElement;
		if (obj.entrySet().isEmpty())
			return NONE;

		ArrayList<Entry> entries = new ArrayList<>(obj.entrySet().size());
		for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
			String id = e.getKey();
			// Channels with an empty id are skipped.
			if (id.isEmpty())
				continue;
			JsonElement entryElement = e.getValue();
			// A bare number is a static weight. A track is an object carrying curve data
			// and/or timing; anything else here is ignored.
			if (entryElement instanceof JsonPrimitive && ((JsonPrimitive) entryElement).isNumber()) {
				// A bare number has no fades, restores on switch and is clamped to 0..1.
				entries.add(new Entry(id, clamp01(entryElement.getAsDouble()), 0D, 0D, true, null));
				continue;
			}
			if (!(entryElement instanceof JsonObject))
				continue;
			JsonObject node = (JsonObject) entryElement;
			JsonElement keyframesElement = node.get("keyframes");
			// Keyframes that are not an object leave the channel static.
			Track track = keyframesElement instanceof JsonObject ? parseTrack((JsonObject) keyframesElement) : null;
			boolean restore = true;
			JsonElement restoreElement = node.get("restore");
			// Only a literal false turns restore off; any other value keeps the default of true.
			if (restoreElement instanceof JsonPrimitive && ((JsonPrimitive) restoreElement).isBoolean() && !restoreElement.getAsBoolean())
				restore = false;
			// Fades are floored at 0 but have no upper bound. A missing weight means full weight.
			entries.add(new Entry(id,
							clamp01(readNumber(node, "weight", 1D)),
							Math.max(0D, readNumber(node, "fade_in", 0D)),
							Math.max(0D, readNumber(node, "fade_out", 0D)),
							restore,
							track));
		}
		// If every channel was skipped, the result is NONE, so the driver treats the animation as
		// having no contract.
		return entries.isEmpty() ? NONE : new AzPoseWeights(entries);
	}

	/** Parses one channel's keyframes; {@code null} when none parse. */
	@Nullable
	private static Track parseTrack(JsonObject keyframes) {
		ArrayList<Key> keys = new ArrayList<>(keyframes.entrySet().size());
		for (Map.Entry<String, JsonElement> e : keyframes.entrySet()) {
			double seconds;
			try {
				// Keyframe keys that are not numbers are skipped.
				seconds = Double.parseDouble(e.getKey());
			}
			catch (NumberFormatException ex) {
				continue;
			}

			JsonElement element = e.getValue();
			JsonElement valueElement = element;
			AzEasingType easing = AzEasingTypes.LINEAR;
			Double easingArg = null;
			boolean step = false;
			// A non-empty array holds the value in its first element.
			if (element instanceof JsonArray && ((JsonArray) element).size() > 0) {
				valueElement = ((JsonArray) element).get(0);
			}
			// Object keyframes may carry the keyframe's own easing and interpolation.
			else if (element instanceof JsonObject) {
				JsonObject keyObj = (JsonObject) element;
				// An object keyframe with no value holds weight 0.
				valueElement = keyObj.has("value") ? keyObj.get("value") : new JsonPrimitive(0);
				if (keyObj.has("easing"))
					easing = AzEasingTypeLoader.fromJson(keyObj.get("easing"));
				JsonElement argsElement = keyObj.get("easingArgs");
				if (argsElement instanceof JsonArray) {
					JsonArray args = (JsonArray) argsElement;
					// Only the first easing argument is kept, and only if it is a number.
					if (args.size() > 0 && args.get(0) instanceof JsonPrimitive && ((JsonPrimitive) args.get(0)).isNumber())
						easingArg = args.get(0).getAsDouble();
				}
				JsonElement interpolation = keyObj.get("interpolation");
				// Only the exact string "step" makes the segment leaving this key a step.
				step = interpolation instanceof JsonPrimitive && ((JsonPrimitive) interpolation).isString() && "step".equals(interpolation.getAsString());
			}
			// Keyframe times are in seconds; tracks are sampled in ticks.
			keys.add(new Key(seconds * 20.0D, MolangParser.parseJson(valueElement), easing, easingArg, step));
		}
		if (keys.isEmpty())
			return null;

		// The sort is stable, so keys sharing a tick keep their JSON order.
		keys.sort(Comparator.comparingDouble(Key::tick));
		return new Track(keys.toArray(new Key[0]));
	}

	private static double readNumber(JsonObject obj, String key, double fallback) {
		JsonElement element = obj.get(key);
		return element instanceof JsonPrimitive && ((JsonPrimitive) element).isNumber() ? element.getAsDouble() : fallback;
	}

	private static double clamp01(double value) {
		// NaN maps to 0 rather than propagating into the layer.
		return Double.isNaN(value) ? 0D : Math.max(0D, Math.min(1D, value));
	}
}
