package mod.azure.azurelib.animation.pose;

/** A pose modifier registered on an animator, by id and priority. */
public interface AzPoseModifierEntry<T> {

	String id();

	AzPoseModifier<T> modifier();

	int priority();

	/** The weight of the modifier's channel until something writes it. */
	default double defaultWeight() {
		return 1D;
	}
}
