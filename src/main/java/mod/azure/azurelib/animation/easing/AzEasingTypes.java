/*
 * Builds a name-to-easing registry when the class loads. Each curve is a function from an optional
 * argument to a progress map. Each family registers an in curve plus out and inOut curves derived
 * from it. Names are stored in lower case, so lookups through BY_NAME can match any case.
 */
package mod.azure.azurelib.animation.easing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import mod.azure.azurelib.util.function.Double2DoubleFunction;

/**
 * The easings, by lower-case name: linear, step, catmullrom, and easeIn, easeOut and easeInOut of
 * each family, the out and inOut curves derived from the in curve.
 */
public final class AzEasingTypes {

	/**
	 * Must be declared before the constants below, because static initialisers run in text order
	 * and register writes into this map.
	 */
	static final Map<String, AzEasingType> BY_NAME = new HashMap<>();

	public static final AzEasingType LINEAR = register("linear", false, argument -> t -> t);
	/** Rises in {@code argument} equal steps (2 by default). */
	public static final AzEasingType STEP = register("step", false, argument -> {
		// A null argument gives 2 steps, and anything below 1 is raised to 1, so the division
		// never uses zero; with 4 steps, t = 0.6 gives floor(2.4) / 4 = 0.5.
		double steps = argument == null ? 2D : Math.max(1D, argument);
		return t -> Math.floor(t * steps) / steps;
	});
	public static final AzEasingType CATMULLROM = register("catmullrom", true, argument -> t -> t);

	static {
		family("Sine", argument -> t -> 1 - Math.cos(t * Math.PI / 2));
		family("Quad", argument -> t -> t * t);
		family("Cubic", argument -> t -> t * t * t);
		family("Quart", argument -> t -> Math.pow(t, 4));
		family("Quint", argument -> t -> Math.pow(t, 5));
		family("Expo", argument -> t -> t <= 0 ? 0 : Math.pow(2, 10 * t - 10));
		family("Circ", argument -> t -> 1 - Math.sqrt(1 - t * t));
		// The argument is the overshoot.
		family("Back", argument -> {
			double overshoot = argument == null ? 1.70158D : argument;
			return t -> t * t * ((overshoot + 1) * t - overshoot);
		});
		family("Elastic", argument -> t -> t <= 0 || t >= 1 ? t : -Math.pow(2, 10 * t - 10) * Math.sin((t * 10 - 10.75D) * 2 * Math.PI / 3));
		family("Bounce", argument -> t -> 1 - bounceOut(1 - t));
	}

	private AzEasingTypes() {}

	private static AzEasingType register(String name, boolean usesKeyframeData, Function<Double, Double2DoubleFunction> transformer) {
		AzEasingType type = new AzEasingType(usesKeyframeData, transformer);
		BY_NAME.put(name.toLowerCase(Locale.ROOT), type);
		return type;
	}

	private static void family(String name, Function<Double, Double2DoubleFunction> in) {
		register("easeIn" + name, false, in);
		register("easeOut" + name, false, argument -> {
			Double2DoubleFunction curve = in.apply(argument);
			// Mirrors the in curve; with Quad, t = 0.25 gives 1 - 0.75² = 0.4375.
			return t -> 1 - curve.get(1 - t);
		});
		register("easeInOut" + name, false, argument -> {
			Double2DoubleFunction curve = in.apply(argument);
			// The first half runs the in curve on doubled progress and halves it, and the second
			// half mirrors it, so the halves meet at 0.5; with Quad, t = 0.25 gives 0.5² / 2 =
			// 0.125.
			return t -> t < 0.5D ? curve.get(2 * t) / 2 : 1 - curve.get(2 - 2 * t) / 2;
		});
	}

	private static double bounceOut(double t) {
		if (t < 1 / 2.75D)
			return 7.5625D * t * t;
		if (t < 2 / 2.75D)
			return 7.5625D * (t -= 1.5D / 2.75D) * t + 0.75D;
		if (t < 2.5D / 2.75D)
			return 7.5625D * (t -= 2.25D / 2.75D) * t + 0.9375D;
		return 7.5625D * (t -= 2.625D / 2.75D) * t + 0.984375D;
	}
}
