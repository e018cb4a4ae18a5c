package mod.azure.azurelib.simple;

import mod.azure.azurelib.render.block.AzBlockEntityRenderer;
import mod.azure.azurelib.render.block.AzBlockEntityRendererConfig;

import net.minecraft.tileentity.TileEntity;

/**
 * A block entity renderer whose model, texture, animator and scale all come from an {@link AzSimpleConfig}
 *
 * @param <T> Block entity type
 */
public class AzSimpleBlockRenderer<T extends TileEntity> extends AzBlockEntityRenderer<T> {
    protected final AzSimpleConfig<T> simpleConfig;

    public AzSimpleBlockRenderer(AzSimpleConfig.BlockBuilder<? super T> builder) {
        // Builders typed for a supertype of T are accepted, so one config can serve several block
        // entity types; narrow adapts the built config to T.
        this(AzSimpleConfig.narrow(builder.build()));
    }

    protected AzSimpleBlockRenderer(AzSimpleConfig<T> simpleConfig) {
        this(simpleConfig, rendererConfigBuilder(simpleConfig).build());
    }

    protected AzSimpleBlockRenderer(AzSimpleConfig<T> simpleConfig, AzBlockEntityRendererConfig<T> rendererConfig) {
        super(rendererConfig);

        this.simpleConfig = simpleConfig;
    }

    /**
     * Build the renderer config from a simple config for association with this renderer
     */
    public static <T extends TileEntity> AzBlockEntityRendererConfig.Builder<T> rendererConfigBuilder(AzSimpleConfig<T> config) {
        return AzBlockEntityRendererConfig.builder(config::modelLocation, config::textureLocation)
                .setAnimatorProvider(() -> new AzSimpleBlockAnimator<>(config))
                .setScale(config.scaleWidth(), config.scaleHeight());
    }

    public AzSimpleConfig<T> simpleConfig() {
        return this.simpleConfig;
    }

    /**
     * Plays the action registered under {@code name} (or its defaults) on this block entity from its next frame
     */
    public void trigger(T blockEntity, String name) {
        ((AzSimpleBlockAnimator<T>) animator(blockEntity)).trigger(name);
    }
}
