/*
 * Describes a solid circle of radius 2 around center with a ring of width pixel that fades from
 * color to transparent white, drawn with the GUI pipeline and no texture. buildVertices emits 24
 * segments of two quads each: a quad that repeats the center to form a pie slice, then a band
 * between RADIUS and RADIUS + pixel.
 */
package dev.garnomex.lib.v2.wheel.client.gui.screen;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

/// Filled pivot dot whose edge fades out to transparent.
record WheelFocusDot(
    Matrix3x2f pose,
    Vector2f center,
    int color,
    float pixel,
    @Nullable ScreenRectangle scissorArea,
    ScreenRectangle bounds
) implements GuiElementRenderState {
    private static final float RADIUS = 2f;

    @Override
    public RenderPipeline pipeline() {
        return RenderPipelines.GUI;
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }

    @Override
    public void buildVertices(VertexConsumer vertices) {
        final int segments = 24;
        // Starts at angle 0; each segment reuses the previous point as its start.
        float x = 1f, y = 0f;
        for (int i = 1; i <= segments; i++) {
            float angle = (float) (Math.PI * 2) * i / segments;
            float nextX = Mth.cos(angle), nextY = Mth.sin(angle);
            // Repeating the center collapses the quad into a triangle.
            vertex(vertices, 0f, 0f, 0f, color);
            vertex(vertices, 0f, 0f, 0f, color);
            vertex(vertices, nextX, nextY, RADIUS, color);
            vertex(vertices, x, y, RADIUS, color);
            vertex(vertices, x, y, RADIUS, color);
            vertex(vertices, nextX, nextY, RADIUS, color);
            // 0xFFFFFF has zero alpha, so the outer edge is transparent and the color fades to it
            // across the band.
            vertex(vertices, nextX, nextY, RADIUS + pixel, 0xFFFFFF);
            vertex(vertices, x, y, RADIUS + pixel, 0xFFFFFF);
            x = nextX;
            y = nextY;
        }
    }

    private void vertex(VertexConsumer vertices, float x, float y, float radius, int color) {
        // x and y form a unit direction scaled by radius; the pose then maps the point to the
        // screen.
        vertices.addVertexWith2DPose(pose, center.x + x * radius, center.y + y * radius).setColor(color);
    }
}
