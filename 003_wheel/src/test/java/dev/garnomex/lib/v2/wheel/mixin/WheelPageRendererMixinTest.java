/*
 * Calls the page renderer mixin's handlers directly on an anonymous instance to check how GUI draw
 * ranges are split. A fake draw operation records each range and whether it went to the page
 * target or the main target. One test shows that a begin marker alone changes nothing while no
 * page exists, and that once a page is drawn, draws between begin and mask go to the page target.
 * The other shows that the page target survives one frame without a page and is freed on the next
 * frame or on close.
 */
package dev.garnomex.lib.v2.wheel.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;

import dev.garnomex.lib.v2.wheel.client.gui.component.WheelPage;
import dev.garnomex.lib.v2.wheel.client.gui.component.WheelPageLayer;
import dev.garnomex.lib.v2.wheel.client.init.LibRenders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.neoforged.fml.loading.MixinHandlers;

import org.joml.Vector2f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class WheelPageRendererMixinTest {
    private final WheelPageRendererMixin woven = new WheelPageRendererMixin() {};
    private final List<String> ranges = new ArrayList<>();
    private final Operation<Void> draw = args -> {
        // args[1] is the target and args[6] and args[7] are the range bounds, matching the
        // argument positions drawRange passes.
        ranges.add((args[1] == WheelPageLayer.renderTarget() ? "page " : "main ") + args[6] + "-" + args[7]);
        return null;
    };

    private void drawRange(RenderPipeline... pipelines) throws ReflectiveOperationException {
        var draws = new ArrayList<GuiRenderer.Draw>();
        // One draw per pipeline, so range indices equal positions in this list.
        for (var pipeline : pipelines) draws.add(new GuiRenderer.Draw(pipeline, TextureSetup.noTexture(), -1, ""));
        MixinHandlers.set(woven, "draws", draws);
        // The range 0 to size covers every draw; the null arguments are ones the recorder ignores.
        MixinHandlers.call(woven, "anvillib$drawWheelPages", (Supplier<String>) () -> "GUI", Minecraft.getInstance().getMainRenderTarget(),
            null, null, null, null, 0, draws.size(), draw);
    }

    private void endFrame() throws ReflectiveOperationException {
        MixinHandlers.call(woven, "anvillib$finishPageFrame", null, new CallbackInfo("render", false));
    }

    @Test
    void drawsBetweenAPageBeginAndItsMaskGoToThePageTarget() throws ReflectiveOperationException {
        // Starts with no page target, so the first range runs as if no page had been drawn.
        WheelPageLayer.close();
        drawRange(RenderPipelines.GUI, LibRenders.PAGE_BEGIN, RenderPipelines.GUI);
        // With no page this frame, the whole range, begin marker included, stays on the main
        // target in one piece.
        assertEquals(List.of("main 0-3"), ranges);
        ranges.clear();
        WheelPage.draw(new GuiGraphicsExtractor(new GuiRenderState(), 427, 240), new Vector2f(213, 120), 60, () -> { });
        drawRange(RenderPipelines.GUI, LibRenders.PAGE_BEGIN, RenderPipelines.GUI, RenderPipelines.GUI_TEXTURED, LibRenders.PAGE_MASK, RenderPipelines.GUI);
        // With a page: index 0 goes to main, the begin at 1 is dropped, indices 2 and 3 go to the
        // page, and the mask at 4 plus the last draw go to main.
        assertEquals(List.of("main 0-1", "page 2-4", "main 4-6"), ranges);
        // Exactly one clear is recorded for the page texture.
        assertEquals(List.of("clear 0"), WheelPageLayer.renderTarget().getColorTexture().log);
    }

    @Test
    void thePageTargetLastsWhileFramesDrawAPage() throws ReflectiveOperationException {
        var graphics = new GuiGraphicsExtractor(new GuiRenderState(), 427, 240);
        WheelPage.draw(graphics, new Vector2f(213, 120), 60, () -> { });
        RenderTarget page = WheelPageLayer.renderTarget();
        // One frame end without a new page keeps the target; a second one frees it along with its
        // texture.
        endFrame();
        assertNotNull(WheelPageLayer.renderTarget());
        endFrame();
        assertNull(WheelPageLayer.renderTarget());
        assertNull(page.getColorTexture());
        WheelPage.draw(graphics, new Vector2f(213, 120), 60, () -> { });
        // Closing the host's texture also drops a live page target.
        MixinHandlers.call(woven, "anvillib$closePageTexture", new CallbackInfo("close", false));
        assertNull(WheelPageLayer.renderTarget());
    }
}
