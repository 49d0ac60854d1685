// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

public record BlitRenderState(RenderPipeline pipeline, TextureSetup textureSetup, Matrix3x2f pose, int x0, int y0,
        int x1, int y1, float u0, float u1, float v0, float v1, int color, @Nullable ScreenRectangle scissorArea) implements GuiElementRenderState {
    /**
     * Only position and colour are written; u0, u1, v0 and v1 go unused, while the game's blit
     * also sets each corner's UV.
     */
    @Override
    public void buildVertices(VertexConsumer vertices) {
        vertices.addVertexWith2DPose(pose, x0, y0).setColor(color);
        vertices.addVertexWith2DPose(pose, x0, y1).setColor(color);
        vertices.addVertexWith2DPose(pose, x1, y1).setColor(color);
        vertices.addVertexWith2DPose(pose, x1, y0).setColor(color);
    }

    @Override
    public @Nullable ScreenRectangle bounds() {
        return ScreenRectangle.transformed(pose, x0, y0, x1, y1, scissorArea);
    }
}
