/*
 * Float clamp helper: clamp(5, 0, 1) gives 1, clamp(-2, 0, 1) gives 0.
 */
package mod.azure.azurelib.util.math;

public final class Mth {

	private Mth() {}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}
}
