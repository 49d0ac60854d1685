/*
 * Routes parts of the GUI draw list into a separate wheel page render target, using marker
 * pipelines in the draw list to switch targets. The render hooks capture the world before each
 * frame, then reset the routing flag and end the page frame afterwards. Closing the renderer also
 * closes the page layer.
 */
package dev.garnomex.lib.v2.wheel.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garnomex.lib.v2.wheel.client.gui.component.WheelFrostedBackground;
import dev.garnomex.lib.v2.wheel.client.gui.component.WheelPageLayer;
import dev.garnomex.lib.v2.wheel.client.init.LibRenders;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiRenderer.class)
abstract class WheelPageRendererMixin {
    @Shadow
    @Final
    private List<GuiRenderer.Draw> draws;

    /**
     * Kept across executeDrawRange calls, so a page opened in one range carries into the next
     * until a PAGE_MASK or the end of render.
     */
    @Unique
    private boolean anvillib$drawingWheelPage;

    // Splits the draw range at page marker pipelines so that draws between a
    // PAGE_BEGIN and the next PAGE_MASK go to the wheel page target instead.
    @WrapMethod(method = "executeDrawRange")
    private void anvillib$drawWheelPages(
        Supplier<String> label,
        RenderTarget target,
        GpuBufferSlice fog,
        GpuBufferSlice transforms,
        GpuBuffer indices,
        VertexFormat.IndexType indexType,
        int start,
        int end,
        Operation<Void> draw
    ) {
        var page = WheelPageLayer.renderTarget();
        // Without a page target the range is drawn unchanged.
        if (page == null) {
            draw.call(label, target, fog, transforms, indices, indexType, start, end);
            return;
        }

        // Example with start 0, end 6, PAGE_BEGIN at 2 and PAGE_MASK at 4: draws 0–1 go to target,
        // the page is cleared, 3 goes to page, and 4–5 go to target.
        for (int i = start; i < end; i++) {
            var pipeline = this.draws.get(i).pipeline();
            if (pipeline != LibRenders.PAGE_BEGIN && pipeline != LibRenders.PAGE_MASK) continue;

            // Flushes the draws before the marker to whichever target is active, skipping empty
            // spans.
            if (i > start) {
                draw.call(label, this.anvillib$drawingWheelPage ? page : target, fog, transforms,
                    indices, indexType, start, i
                );
            }
            this.anvillib$drawingWheelPage = pipeline == LibRenders.PAGE_BEGIN;
            if (this.anvillib$drawingWheelPage) {
                WheelPageLayer.clear(page);
                // The PAGE_BEGIN draw itself is left out, and the page is cleared at every begin
                // marker.
                start = i + 1;
            } else {
                // The PAGE_MASK draw stays in and opens the next span, drawn to the main target.
                start = i;
            }
        }

        if (start < end) {
            draw.call(label, this.anvillib$drawingWheelPage ? page : target, fog, transforms,
                indices, indexType, start, end
            );
        }
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void anvillib$captureWheelWorld(GpuBufferSlice fog, CallbackInfo ci) {
        WheelFrostedBackground.captureWorld();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void anvillib$finishPageFrame(GpuBufferSlice fog, CallbackInfo ci) {
        // Makes the next frame start on the main target.
        this.anvillib$drawingWheelPage = false;
        WheelPageLayer.endFrame();
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void anvillib$closePageTexture(CallbackInfo ci) {
        WheelPageLayer.close();
    }
}
