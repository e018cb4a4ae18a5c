package mod.azure.azurelib.animation.easing;

import java.util.function.Function;

import javax.annotation.Nullable;

import mod.azure.azurelib.util.function.Double2DoubleFunction;

/** A named easing curve, mapping progress 0..1 through a segment to eased progress. */
public final class AzEasingType {

	private final boolean usesKeyframeData;
	private final Function<Double, Double2DoubleFunction> transformer;

	AzEasingType(boolean usesKeyframeData, Function<Double, Double2DoubleFunction> transformer) {
		this.usesKeyframeData = usesKeyframeData;
		this.transformer = transformer;
	}

	/** Whether the curve needs the keyframes around the segment rather than its progress alone. */
	public boolean usesKeyframeData() {
		return this.usesKeyframeData;
	}

	public Double2DoubleFunction buildTransformer(@Nullable Double argument) {
		return this.transformer.apply(argument);
	}
}
