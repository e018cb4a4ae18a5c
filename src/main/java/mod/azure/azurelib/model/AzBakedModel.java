package mod.azure.azurelib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mod.azure.azurelib.animation.pose.AzPoseBone;
import mod.azure.azurelib.util.AzResourceCache;

/** A {@code .geo.json} model: its texture size and its bones, with their pivots, rotations and cubes. */
public final class AzBakedModel {

	public static final AzResourceCache<AzBakedModel> CACHE = new AzResourceCache<>(AzBakedModel::new);

	private final int textureWidth;
	private final int textureHeight;
	private final Map<String, Bone> bones = new LinkedHashMap<>();
	private final List<Bone> roots = new ArrayList<>();

	private AzBakedModel(JsonObject file) {
		JsonObject geometry = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
		JsonObject description = geometry.getAsJsonObject("description");
		this.textureWidth = description.get("texture_width").getAsInt();
		this.textureHeight = description.get("texture_height").getAsInt();
		for (JsonElement element : geometry.getAsJsonArray("bones")) {
			Bone bone = new Bone(element.getAsJsonObject());
			this.bones.put(bone.name, bone);
		}
		for (Bone bone : this.bones.values()) {
			Bone parent = bone.parent == null ? null : this.bones.get(bone.parent);
			(parent == null ? this.roots : parent.children).add(bone);
		}
	}

	private static float[] floats(JsonObject json, String key, int size) {
		float[] values = new float[size];
		JsonArray array = json.getAsJsonArray(key);
		for (int i = 0; array != null && i < size; i++)
			values[i] = array.get(i).getAsFloat();
		return values;
	}

	public int textureWidth() {
		return this.textureWidth;
	}

	public int textureHeight() {
		return this.textureHeight;
	}

	public List<Bone> roots() {
		return this.roots;
	}

	/** A new pose of every bone at rest. */
	public Map<String, AzPoseBone> restPose() {
		Map<String, AzPoseBone> pose = new HashMap<>();
		for (Bone bone : this.bones.values())
			pose.put(bone.name, new AzPoseBone(bone.rotation[0], bone.rotation[1], bone.rotation[2]));
		return pose;
	}

	public static final class Bone {

		private final String name;
		private final String parent;
		private final float[] pivot;
		private final float[] rotation;
		/** Each cube as origin x, y, z, size x, y, z and box UV u, v, in pixels. */
		private final List<float[]> cubes = new ArrayList<>();
		private final List<Bone> children = new ArrayList<>();

		private Bone(JsonObject json) {
			this.name = json.get("name").getAsString();
			this.parent = json.has("parent") ? json.get("parent").getAsString() : null;
			this.pivot = floats(json, "pivot", 3);
			this.rotation = floats(json, "rotation", 3);
			for (JsonElement cube : json.has("cubes") ? json.getAsJsonArray("cubes") : new JsonArray()) {
				float[] origin = floats(cube.getAsJsonObject(), "origin", 3);
				float[] size = floats(cube.getAsJsonObject(), "size", 3);
				float[] uv = floats(cube.getAsJsonObject(), "uv", 2);
				this.cubes.add(new float[] {origin[0], origin[1], origin[2], size[0], size[1], size[2], uv[0], uv[1]});
			}
		}

		public String name() {
			return this.name;
		}

		public float[] pivot() {
			return this.pivot;
		}

		public List<float[]> cubes() {
			return this.cubes;
		}

		public List<Bone> children() {
			return this.children;
		}
	}
}
