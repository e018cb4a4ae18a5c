package mod.azure.azurelib.animation.pose;

/** Changes the pose every frame, after the controllers wrote their animations. */
@FunctionalInterface
public interface AzPoseModifier<T> {

	void apply(AzPose<T> pose);
}
