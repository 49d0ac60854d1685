/*
 * Draws a wheel page into an offscreen target the size of the main target and composites it onto
 * the screen with the PAGE_MASK pipeline. begin marks the layer as used this frame and submits a
 * one-pixel PAGE_BEGIN marker in a stratum of its own. finish sizes the shared target, packs depth
 * and neighbor parameters into one color, and submits a full-screen blit of the page texture.
 * endFrame frees the target if no begin happened since the previous endFrame. offset, scale and
 * opacity map a page depth to its placement and fade.
 */
package dev.garnomex.lib.v2.wheel.client.gui.component;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import dev.garnomex.lib.v2.wheel.client.init.LibRenders;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.util.ARGB;

import org.jetbrains.annotations.ApiStatus;
import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

/// Renders a wheel page into an offscreen target and composites it through a mask.
@ApiStatus.Internal
public final class WheelPageLayer {
    private static final float NEAR_OFFSET = 1.15f;
    private static final float FAR_OFFSET = 1.77f;
    private static final float NEAR_SCALE = 0.53f;
    private static final float FAR_SCALE = 0.33f;
    private static @Nullable TextureTarget page;
    private static boolean used;

    private WheelPageLayer() {
    }

    /**
     * Piecewise linear: depth 0 gives 0, depth 1 gives NEAR_OFFSET, and from depth 2 on it stays
     * at FAR_OFFSET; e.g. depth 1.5 gives 1.15 + 0.62 * 0.5 = 1.46.
     */
    static float offset(float depth) {
        return depth <= 1f ? NEAR_OFFSET * depth : NEAR_OFFSET + (FAR_OFFSET - NEAR_OFFSET) * Math.min(1f, depth - 1f);
    }

    /**
     * Shrinks from 1 at depth 0 to NEAR_SCALE at depth 1 and FAR_SCALE at depth 2 or more; e.g.
     * depth 0.5 gives 1 - 0.47 * 0.5 = 0.765.
     */
    static float scale(float depth) {
        return depth <= 1f ? 1f + (NEAR_SCALE - 1f) * depth : NEAR_SCALE + (FAR_SCALE - NEAR_SCALE) * Math.min(1f, depth - 1f);
    }

    static float opacity(float depth, int visibleLayers) {
        // Base opacity falls from 1 to 0.52 across the first layer and from 0.52 to 0.31 across
        // the second, then stays there.
        float tier = depth <= 1f ? 1f - 0.48f * depth : 0.52f - 0.21f * Math.min(1f, depth - 1f);
        // exit stays 0 until depth passes visibleLayers and reaches 1 half a layer later; e.g.
        // with 2 visible layers, depth 2.25 gives exit 0.5, a smoothstep factor of 0.5 and opacity
        // 0.31 * 0.5 = 0.155.
        float exit = Math.clamp((depth - visibleLayers) * 2f, 0f, 1f);
        // Smoothstep fade: the page reaches zero opacity smoothly as it
        // moves past the visible layers.
        return tier * (1f - exit * exit * (3f - 2f * exit));
    }

    static void begin(GuiGraphicsExtractor graphics) {
        used = true;
        var scissor = graphics.peekScissorStack();
        // With no scissor the marker sits at the origin; otherwise it sits at the scissor's
        // top-left corner, inside the active area.
        int x = scissor == null ? 0 : scissor.left();
        int y = scissor == null ? 0 : scissor.top();
        // Submit the begin marker in its own stratum.
        graphics.nextStratum();
        graphics.submitGuiElementRenderState(new ColoredRectangleRenderState(
            LibRenders.PAGE_BEGIN, TextureSetup.noTexture(), new Matrix3x2f(), x, y, x + 1, y + 1, 0, 0, scissor));
        graphics.nextStratum();
    }

    static void finish(
        GuiGraphicsExtractor graphics,
        Vector2f center,
        float radius,
        float side,
        float depth,
        float neighborOffset,
        float neighborRadius,
        float opacity
    ) {
        var target = Minecraft.getInstance().getMainRenderTarget();
        // The target has a depth buffer and is resized, not recreated, when the main target's size
        // changes.
        if (page == null) {
            page = new TextureTarget("Wheel page", target.width, target.height, true);
        } else if (page.width != target.width || page.height != target.height) {
            page.resize(target.width, target.height);
        }
        // neighborOffset in -2..2 maps to 0..255, e.g. 0 gives 128; depth is capped at 1 before
        // scaling, and opacity goes to the blue channel while blend, neighbor and neighborMask
        // fill alpha, red and green.
        int neighbor = Math.round(255f * (neighborOffset + 2f) / 4f);
        int neighborMask = Math.round(255f * neighborRadius);
        int blend = Math.round(255f * Math.min(1f, depth));
        int weights = ARGB.color(blend, neighbor, neighborMask, Math.round(255f * opacity));
        int screenWidth = graphics.guiWidth(), screenHeight = graphics.guiHeight();
        // Composite the page in its own stratum.
        graphics.nextStratum();
        var view = TextureSetup.singleTexture(Objects.requireNonNull(page.getColorTextureView()),
            RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
        // The UVs give each screen point's offset from center in units of radius, with x
        // multiplied by side; e.g. center.x 200, radius 100, side 1 gives u = -2 at the left edge.
        graphics.submitGuiElementRenderState(new BlitRenderState(
            LibRenders.PAGE_MASK,
            view,
            new Matrix3x2f(),
            0, 0, screenWidth, screenHeight,
            -center.x * side / radius,
            (screenWidth - center.x) * side / radius,
            -center.y / radius,
            (screenHeight - center.y) / radius,
            weights,
            graphics.peekScissorStack()
        ));
        graphics.nextStratum();
    }

    /**
     * Null until finish first creates the target, and again after close.
     */
    public static @Nullable RenderTarget renderTarget() {
        return page;
    }

    public static void clear(RenderTarget target) {
        var encoder = RenderSystem.getDevice().createCommandEncoder();
        // Clears color to 0 and depth to 1.
        encoder.clearColorAndDepthTextures(Objects.requireNonNull(target.getColorTexture()), 0, Objects.requireNonNull(target.getDepthTexture()), 1);
    }

    /**
     * Must run once per frame after drawing: a frame with no begin releases the target, and
     * resetting the flag means the next frame must call begin again to keep it.
     */
    public static void endFrame() {
        if (!used) {
            close();
        }
        used = false;
    }

    public static void close() {
        if (page != null) {
            page.destroyBuffers();
            page = null;
        }
    }
}
