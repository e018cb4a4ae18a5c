package mod.azure.azurelib.animation;

/** The clock of one animator's frames. */
public final class AzAnimationTimer {

	private double animTime;

	/** The time of the current frame in ticks, partial ticks included. */
	public double getAnimTime() {
		return this.animTime;
	}

	void setAnimTime(double animTime) {
		this.animTime = animTime;
	}
}
