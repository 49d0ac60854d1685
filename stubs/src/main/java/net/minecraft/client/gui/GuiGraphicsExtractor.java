// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

/** Turns GUI draw calls into states in the frame's GuiRenderState. */
public final class GuiGraphicsExtractor {
    private final GuiRenderState renderState;
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(GuiRenderState renderState, int width, int height) {
        this.renderState = renderState;
        this.width = width;
        this.height = height;
    }

    public Matrix3x2fStack pose() { return pose; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void nextStratum() { renderState.nextStratum(); }

    /**
     * The corners go in as given here, while the game's fill first puts each pair of coordinates
     * in order.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        submitGuiElementRenderState(new ColoredRectangleRenderState(RenderPipelines.GUI, TextureSetup.noTexture(),
            new Matrix3x2f(pose), x0, y0, x1, y1, color, color, peekScissorStack()));
    }

    /** The rectangle is given in the current pose and kept in screen units, within any outer scissor. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        var area = ScreenRectangle.transformed(pose, x0, y0, x1, y1, scissors.peek());
        scissors.push(area == null ? new ScreenRectangle(x0, y0, 0, 0) : area);
    }

    public void disableScissor() { scissors.pop(); }

    public @Nullable ScreenRectangle peekScissorStack() { return scissors.peek(); }

    public void submitGuiElementRenderState(GuiElementRenderState state) { renderState.submit(state); }

    public void submitPictureInPictureRenderState(PictureInPictureRenderState state) { renderState.submit(state); }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) renderState.submit(new GuiItemRenderState(stack, new Matrix3x2f(pose), x, y, peekScissorStack()));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        // Only the start point goes through the pose here, so a scaled or rotated pose moves the
        // text but does not resize or turn it, as the pose kept in the game's text state would.
        var at = pose.transformPosition(new Vector2f(x, y));
        renderState.submit(new GuiTextRenderState(text.getString(), Math.round(at.x), Math.round(at.y), color, peekScissorStack()));
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, Component.literal(text.text()), x - font.width(text.text()) / 2, y, color);
    }
}
