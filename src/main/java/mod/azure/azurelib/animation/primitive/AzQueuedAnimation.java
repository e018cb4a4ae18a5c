/*
 * Pairs a baked animation with the play behavior it was queued with, so a controller can sample
 * and finish it by that behavior; both fields are fixed at construction.
 */
package mod.azure.azurelib.animation.primitive;

import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;

/** An animation as a controller was asked to play it. */
public final class AzQueuedAnimation {

	private final AzBakedAnimation animation;
	private final AzPlayBehavior behavior;

	public AzQueuedAnimation(AzBakedAnimation animation, AzPlayBehavior behavior) {
		this.animation = animation;
		this.behavior = behavior;
	}

	public AzBakedAnimation animation() {
		return this.animation;
	}

	public AzPlayBehavior behavior() {
		return this.behavior;
	}
}
