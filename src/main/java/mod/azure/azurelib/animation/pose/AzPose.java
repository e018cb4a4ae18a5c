package mod.azure.azurelib.animation.pose;

import java.util.Collection;
import java.util.Map;

/** One frame's bone transforms of one animatable, as controllers and pose modifiers shape them. */
public final class AzPose<T> {

	private final T animatable;
	private final float partialTick;
	private final Map<String, AzPoseBone> bones;

	public AzPose(T animatable, float partialTick, Map<String, AzPoseBone> bones) {
		this.animatable = animatable;
		this.partialTick = partialTick;
		this.bones = bones;
	}

	/** The named bone, or {@link AzPoseBone#MISSING} when the model lacks it. */
	public AzPoseBone bone(String name) {
		return this.bones.getOrDefault(name, AzPoseBone.MISSING);
	}

	public Collection<AzPoseBone> bones() {
		return this.bones.values();
	}

	public T animatable() {
		return this.animatable;
	}

	public float partialTick() {
		return this.partialTick;
	}
}
