package mod.azure.azurelib.animation.play_behavior;

public enum AzPlayBehaviors implements AzPlayBehavior {
	/** Wraps around to the start. */
	LOOP,
	/** Stays on the last frame and never finishes. */
	HOLD_ON_LAST_FRAME,
	/** Stays on the last frame and finishes there. */
	PLAY_ONCE;

	@Override
	public double sampleTick(double elapsed, double length) {
		if (this == LOOP)
			return length > 0 ? elapsed % length : 0;
		return Math.min(elapsed, length);
	}

	@Override
	public boolean isFinished(double elapsed, double length) {
		return this == PLAY_ONCE && elapsed >= length;
	}
}
