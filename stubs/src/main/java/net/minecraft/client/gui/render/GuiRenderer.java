// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/** Turns a frame's GUI states into draws, in stratum order, and draws them into the main target. */
public class GuiRenderer implements AutoCloseable {
    private static final GpuBufferSlice TRANSFORMS = new GpuBufferSlice(new GpuBuffer("GUI transforms", 64), 0, 64);
    private static final GpuBuffer INDICES = new GpuBuffer("GUI indices", 6);
    private final GuiRenderState renderState;
    private final Map<Class<?>, PictureInPictureRenderer<?>> pictureRenderers;
    private final List<Draw> draws = new ArrayList<>();

    public GuiRenderer(GuiRenderState renderState, Map<Class<?>, PictureInPictureRenderer<?>> pictureRenderers) {
        this.renderState = renderState;
        this.pictureRenderers = pictureRenderers;
    }

    /**
     * Nothing is drawn here: each draw is written as a line of text into the main target's colour
     * texture, and the fog, transforms and indices are ignored.
     */
    public void render(GpuBufferSlice fog) {
        prepareDraws();
        executeDrawRange(() -> "GUI", Minecraft.getInstance().getMainRenderTarget(), fog, TRANSFORMS, INDICES,
            VertexFormat.IndexType.INT, 0, draws.size());
        renderState.reset();
    }

    private void prepareDraws() {
        draws.clear();
        for (var stratum : renderState.strata) {
            for (var state : stratum) {
                switch (state) {
                    case GuiElementRenderState element -> draws.add(new Draw(element.pipeline(), element.textureSetup(), -1, element.getClass().getSimpleName()));
                    // An item becomes one draw with no texture here, where the game renders items
                    // into an item atlas and blits from it.
                    case GuiItemRenderState item -> submitBlitFromItemAtlas(item, -1);
                    // Text becomes a single draw carrying its colour rather than the game's glyph
                    // quads.
                    case GuiTextRenderState text -> draws.add(new Draw(RenderPipelines.GUI_TEXTURED, TextureSetup.noTexture(), text.color(), "text " + text.text()));
                    case PictureInPictureRenderState picture -> draws.add(new Draw(RenderPipelines.GUI_TEXTURED,
                        TextureSetup.singleTexture(Objects.requireNonNull(prepare(picture).getColorTextureView()),
                            RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST)), -1, "picture"));
                    default -> throw new IllegalStateException("Unknown GUI state " + state);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends PictureInPictureRenderState> RenderTarget prepare(T state) {
        var renderer = (PictureInPictureRenderer<T>) pictureRenderers.get(state.getClass());
        if (renderer == null) throw new IllegalStateException("No picture-in-picture renderer for " + state.getClass());
        return renderer.prepare(state);
    }

    private void submitBlitFromItemAtlas(GuiItemRenderState item, int color) {
        draws.add(new Draw(RenderPipelines.GUI_TEXTURED, TextureSetup.noTexture(), color, "item " + item.stack.item()));
    }

    private void executeDrawRange(Supplier<String> label, RenderTarget target, GpuBufferSlice fog, GpuBufferSlice transforms,
            GpuBuffer indices, VertexFormat.IndexType indexType, int start, int end) {
        for (var i = start; i < end; i++) {
            Objects.requireNonNull(target.getColorTexture()).write("draw " + label.get() + " " + draws.get(i));
        }
    }

    @Override
    public void close() {
        pictureRenderers.values().forEach(PictureInPictureRenderer::close);
    }

    public record Draw(RenderPipeline pipeline, TextureSetup textureSetup, int color, String what) {
        @Override
        public String toString() {
            return pipeline + " " + what + (color == -1 ? "" : " #" + Integer.toHexString(color));
        }
    }
}
