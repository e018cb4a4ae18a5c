package mod.azure.azurelib.animation.play_behavior;

/** Maps the ticks played since an animation started to the tick that is sampled. */
public interface AzPlayBehavior {

	double sampleTick(double elapsed, double length);

	boolean isFinished(double elapsed, double length);
}
