package mod.azure.azurelib.animation.controller.state.machine;

/**
 * The playback state of one controller: a transition ends into PLAY, and a finished PLAY_ONCE
 * animation, or a stop, leaves it in STOP.
 *
 * @param <T> the animatable type of the controller
 */
public final class AzAnimationControllerStateMachine<T> {

	public enum State {
		PLAY,
		TRANSITION,
		STOP
	}

	private State state = State.STOP;

	public boolean isStopped() {
		return this.state == State.STOP;
	}

	public boolean isTransitioning() {
		return this.state == State.TRANSITION;
	}

	public void setState(State state) {
		this.state = state;
	}
}
