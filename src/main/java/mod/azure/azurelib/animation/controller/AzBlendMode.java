package mod.azure.azurelib.animation.controller;

/** How a controller writes its animation over the bones below it. */
public enum AzBlendMode {
	/** Moves each bone toward the animation's value by the controller weight. */
	OVERRIDE,
	/** Adds rotation and position, and multiplies scale, by the controller weight. */
	ADDITIVE
}
