package mod.azure.azurelib.animation.pose;

/** A pose modifier registered on an animator, with its weight channel's default. */
public final class AzPoseModifierEntry<T> {

	private final String id;
	private final AzPoseModifier<T> modifier;
	private final int priority;
	private final double defaultWeight;

	public AzPoseModifierEntry(String id, AzPoseModifier<T> modifier, int priority, double defaultWeight) {
		this.id = id;
		this.modifier = modifier;
		this.priority = priority;
		this.defaultWeight = defaultWeight;
	}

	public String id() {
		return this.id;
	}

	public AzPoseModifier<T> modifier() {
		return this.modifier;
	}

	public int priority() {
		return this.priority;
	}

	public double defaultWeight() {
		return this.defaultWeight;
	}
}
