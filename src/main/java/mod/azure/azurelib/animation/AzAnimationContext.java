package mod.azure.azurelib.animation;

import java.util.HashMap;
import java.util.Map;

import mod.azure.azurelib.animation.pose.AzPoseLayer;

/** What an animator keeps for its animatable between frames. */
public final class AzAnimationContext<T> {

	private final AzAnimationTimer timer;
	private final AzPoseLayer<T> poseLayer;
	/** State that other parts keep here, by their own key. */
	private final Map<Object, Object> attachments = new HashMap<>();

	AzAnimationContext(AzAnimationTimer timer, AzPoseLayer<T> poseLayer) {
		this.timer = timer;
		this.poseLayer = poseLayer;
	}

	public AzAnimationTimer timer() {
		return this.timer;
	}

	public AzPoseLayer<T> poseLayer() {
		return this.poseLayer;
	}

	public Map<Object, Object> attachments() {
		return this.attachments;
	}
}
