package mod.azure.azurelib.render.block;

import java.util.function.Function;
import java.util.function.Supplier;

import mod.azure.azurelib.animation.AzAnimator;

import net.minecraft.util.ResourceLocation;

/** What an {@link AzBlockEntityRenderer} draws: model, texture, animator and scale. */
public final class AzBlockEntityRendererConfig<T> {

	private final Function<T, ResourceLocation> modelLocation;
	private final Function<T, ResourceLocation> textureLocation;
	private final Supplier<AzAnimator<T>> animatorProvider;
	private final float scaleWidth;
	private final float scaleHeight;

	private AzBlockEntityRendererConfig(Builder<T> builder) {
		this.modelLocation = builder.modelLocation;
		this.textureLocation = builder.textureLocation;
		this.animatorProvider = builder.animatorProvider;
		this.scaleWidth = builder.scaleWidth;
		this.scaleHeight = builder.scaleHeight;
	}

	public static <T> Builder<T> builder(Function<T, ResourceLocation> modelLocation, Function<T, ResourceLocation> textureLocation) {
		return new Builder<>(modelLocation, textureLocation);
	}

	public ResourceLocation modelLocation(T animatable) {
		return this.modelLocation.apply(animatable);
	}

	public ResourceLocation textureLocation(T animatable) {
		return this.textureLocation.apply(animatable);
	}

	public AzAnimator<T> createAnimator() {
		return this.animatorProvider.get();
	}

	public float scaleWidth() {
		return this.scaleWidth;
	}

	public float scaleHeight() {
		return this.scaleHeight;
	}

	public static final class Builder<T> {

		private final Function<T, ResourceLocation> modelLocation;
		private final Function<T, ResourceLocation> textureLocation;
		private Supplier<AzAnimator<T>> animatorProvider;
		private float scaleWidth = 1F;
		private float scaleHeight = 1F;

		private Builder(Function<T, ResourceLocation> modelLocation, Function<T, ResourceLocation> textureLocation) {
			this.modelLocation = modelLocation;
			this.textureLocation = textureLocation;
		}

		/** Makes each animatable's own animator. */
		public Builder<T> setAnimatorProvider(Supplier<AzAnimator<T>> animatorProvider) {
			this.animatorProvider = animatorProvider;
			return this;
		}

		public Builder<T> setScale(float width, float height) {
			this.scaleWidth = width;
			this.scaleHeight = height;
			return this;
		}

		public AzBlockEntityRendererConfig<T> build() {
			return new AzBlockEntityRendererConfig<>(this);
		}
	}
}
