/*
 * Turns each animation of a parsed animation file into per-bone keyframe tracks, converting
 * seconds to ticks at 20 per second. The constructor reads each bone's rotation, position and
 * scale into a three-slot array laid out like CHANNELS and keeps the latest key tick. The length
 * comes from animation_length, or else from that latest tick. Keyframes samples a track linearly
 * and reads each Molang value anew on every sample.
 */
package mod.azure.azurelib.animation.primitive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangParser;
import mod.azure.azurelib.util.AzResourceCache;

/**
 * One animation of an animation file, with times in ticks: its bone tracks and its
 * {@link AzPoseWeights weight contract}.
 */
public final class AzBakedAnimation {

	/** The animations of each {@code .animation.json} file, by name. */
	public static final AzResourceCache<Map<String, AzBakedAnimation>> CACHE = new AzResourceCache<>(AzBakedAnimation::bakeAll);

	/**
	 * This order fixes each track's slot: 0 is rotation, 1 is position, 2 is scale.
	 */
	private static final String[] CHANNELS = {"rotation", "position", "scale"};

	private final Map<String, Keyframes[]> bones = new HashMap<>();
	private final double length;
	private final AzPoseWeights poseWeights;

	private AzBakedAnimation(JsonObject json) {
		double lastTick = 0D;
		JsonObject bones = json.has("bones") ? json.getAsJsonObject("bones") : new JsonObject();
		for (Map.Entry<String, JsonElement> bone : bones.entrySet()) {
			Keyframes[] tracks = new Keyframes[CHANNELS.length];
			for (int i = 0; i < CHANNELS.length; i++) {
				JsonElement channel = bone.getValue().getAsJsonObject().get(CHANNELS[i]);
				if (channel != null) {
					tracks[i] = new Keyframes(channel);
					// The keys are sorted, so the last entry holds the track's latest tick.
					lastTick = Math.max(lastTick, tracks[i].ticks[tracks[i].ticks.length - 1]);
				}
			}
			this.bones.put(bone.getKey(), tracks);
		}
		// An explicit animation_length of 1.5 seconds gives 30 ticks, overriding keys that end
		// earlier or later.
		this.length = json.has("animation_length") ? json.get("animation_length").getAsDouble() * 20D : lastTick;
		this.poseWeights = AzPoseWeights.fromJson(json);
	}

	private static Map<String, AzBakedAnimation> bakeAll(JsonObject file) {
		Map<String, AzBakedAnimation> animations = new HashMap<>();
		// Each entry's key becomes the animation's name in the returned map.
		for (Map.Entry<String, JsonElement> entry : file.getAsJsonObject("animations").entrySet())
			animations.put(entry.getKey(), new AzBakedAnimation(entry.getValue().getAsJsonObject()));
		return animations;
	}

	/** The length in ticks. */
	public double length() {
		return this.length;
	}

	/** Each bone's rotation, position and scale tracks, {@code null} where absent. */
	public Map<String, Keyframes[]> bones() {
		return this.bones;
	}

	public AzPoseWeights poseWeights() {
		return this.poseWeights;
	}

	/** One channel's [x, y, z] keys, linear between them and held at the ends. */
	public static final class Keyframes {

		private final double[] ticks;
		private final IValue[][] values;

		Keyframes(JsonElement json) {
			TreeMap<Double, JsonArray> keys = new TreeMap<>();
			// A bare array is one constant key at tick 0.
			if (json.isJsonArray()) {
				keys.put(0D, json.getAsJsonArray());
			}
			else {
				for (Map.Entry<String, JsonElement> key : json.getAsJsonObject().entrySet())
					keys.put(Double.parseDouble(key.getKey()) * 20D, key.getValue().getAsJsonArray());
			}
			this.ticks = new double[keys.size()];
			this.values = new IValue[keys.size()][3];
			int i = 0;
			for (Map.Entry<Double, JsonArray> key : keys.entrySet()) {
				this.ticks[i] = key.getKey();
				for (int axis = 0; axis < 3; axis++)
					this.values[i][axis] = MolangParser.parseJson(key.getValue().get(axis));
				i++;
			}
		}

		public double sample(double tick, int axis) {
			// At or before the first key, the first value holds, so a single-key track is
			// constant.
			if (tick <= this.ticks[0])
				return this.values[0][axis].get();
			for (int i = 1; i < this.ticks.length; i++) {
				if (tick < this.ticks[i]) {
					double a = this.values[i - 1][axis].get();
					// Keys at ticks 0 and 10 with values 0 and 90 give, at tick 4, 0 + 90 × 0.4 =
					// 36.
					double t = (tick - this.ticks[i - 1]) / (this.ticks[i] - this.ticks[i - 1]);
					return a + (this.values[i][axis].get() - a) * t;
				}
			}
			return this.values[this.ticks.length - 1][axis].get();
		}
	}
}
