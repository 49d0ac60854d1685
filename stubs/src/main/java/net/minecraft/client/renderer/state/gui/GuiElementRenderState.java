// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.jspecify.annotations.Nullable;

public interface GuiElementRenderState {
    RenderPipeline pipeline();

    TextureSetup textureSetup();

    void buildVertices(VertexConsumer vertices);

    @Nullable ScreenRectangle scissorArea();

    @Nullable ScreenRectangle bounds();
}
