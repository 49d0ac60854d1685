// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /**
     * The game's pipelines also set shaders, vertex format and blending.
     */
    public static final RenderPipeline GUI = RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace("pipeline/gui")).build();
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured")).withSampler("Sampler0").build();

    private RenderPipelines() {}
}
