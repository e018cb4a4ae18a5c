package mod.azure.azurelib.animation;

public final class AzAnimatorConfig {

	private final boolean crashIfBoneMissing;

	/**
	 * @param crashIfBoneMissing whether an animation naming a bone the model lacks throws
	 *                           {@link IllegalStateException} instead of skipping the bone
	 */
	public AzAnimatorConfig(boolean crashIfBoneMissing) {
		this.crashIfBoneMissing = crashIfBoneMissing;
	}

	public static AzAnimatorConfig defaultConfig() {
		return new AzAnimatorConfig(false);
	}

	public boolean crashIfBoneMissing() {
		return this.crashIfBoneMissing;
	}
}
