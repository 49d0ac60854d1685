/*
 * Shows a selection wheel over a frosted capture of the world and hands the chosen index to a
 * callback when the screen goes away. The background blits the capture, tinted. Each frame, if
 * Ctrl is held, the six directions are projected through the camera and the one under the mouse
 * becomes the selection. The wheel page then draws a dark square with the selected variant's
 * label, a focus dot marks the centre, and hints come last. Scrolling cycles the variant of the
 * current entry. Removal closes the capture and reports the selection.
 */
package dev.garnomex.lib.v2.wheel.client.gui.screen;

import dev.garnomex.lib.v2.wheel.api.WheelFocusSelection;
import dev.garnomex.lib.v2.wheel.client.gui.component.WheelFrostedBackground;
import dev.garnomex.lib.v2.wheel.client.gui.component.WheelPage;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector4f;

/// A wheel over a frosted copy of the world. While Ctrl is held the mouse points at an entry
/// along the six directions, seen from the player's camera; scrolling adjusts the selected entry.
/// The index chosen goes back to the caller when the screen closes.
public final class WheelScreen extends Screen {
    /**
     * Half side of the dark square in GUI units; the same value sizes the page mask and the hints.
     */
    private static final float RADIUS = 60f;
    /// The pivot sits this many blocks ahead of the camera, on its view axis.
    private static final float PIVOT_DISTANCE = 2f;
    private final WheelFocusSelection selection;
    private final WheelFocusDirections directions;
    private final WheelFrostedBackground background = new WheelFrostedBackground();
    private final IntConsumer onClose;
    /**
     * Index of the chosen entry; a negative value means none, which turns off scrolling and the
     * label.
     */
    private int selected;

    /**
     * The directions are built from the same selection, so the indices they pick are that
     * selection's entries.
     */
    public WheelScreen(WheelFocusSelection selection, int current, IntConsumer onClose) {
        super(Component.empty());
        this.selection = selection;
        this.directions = new WheelFocusDirections(selection);
        this.selected = current;
        this.onClose = onClose;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Stretches the captured world over the whole screen with UVs from 0 to 1 and an opaque
        // tint.
        graphics.submitGuiElementRenderState(new BlitRenderState(RenderPipelines.GUI_TEXTURED, background.capture(),
            new Matrix3x2f(), 0, 0, width, height, 0, 1, 0, 1, 0xFFE0E8F0, graphics.peekScissorStack()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        var center = new Vector2f(width / 2f, height / 2f);
        // Pointing happens only while Ctrl is held; without it the selection changes only by
        // scrolling.
        boolean pointer = minecraft.hasControlDown();
        if (pointer) {
            var projection = minecraft.gameRenderer.getProjectionMatrix();
            // Conjugating the camera rotation inverts it, giving the world-to-view rotation that
            // the projection is combined with.
            var view = new Quaternionf(minecraft.gameRenderer.getMainCamera().rotation()).conjugate();
            // Clip space spans 2 across, so half the screen size turns it into GUI units.
            directions.project(new Matrix4f(projection).rotate(view),
                projection.transform(new Vector4f(0f, 0f, -PIVOT_DISTANCE, 1f)), width / 2f, height / 2f);
            int picked = directions.pick(mouseX - center.x, mouseY - center.y, selected);
            // A negative pick means nothing lies under the mouse, so the previous selection is
            // kept.
            if (picked >= 0) {
                selected = picked;
            }
        }
        WheelPage.draw(graphics, center, RADIUS, () -> {
            // Square of side 2 × RADIUS around the centre; for a 427-wide GUI the centre x is
            // 213.5, so it spans 154 to 274 after rounding.
            graphics.fill(Math.round(center.x - RADIUS), Math.round(center.y - RADIUS),
                Math.round(center.x + RADIUS), Math.round(center.y + RADIUS), 0xC0202020);
            // There is no label without a selection; variantLabel can also return null for plain
            // entries, which then draw no text.
            var label = selected < 0 ? null : selection.variantLabel(selected);
            if (label != null) {
                // Centred by half the text width, 8 units below the centre.
                graphics.text(font, label, Math.round(center.x) - font.width(label.getString()) / 2,
                    Math.round(center.y) + 8, 0xFFFFFFFF);
            }
        });
        // GUI units per window pixel; a 427-wide GUI on a 1280-pixel window gives about 0.334.
        float pixel = (float) width / minecraft.getWindow().getWidth();
        // Half-size of the dot's bounds is 2 units plus one pixel, rounded up: 2.334 gives 3, so
        // the bounds are 6 by 6 around the centre.
        int reach = (int) Math.ceil(2f + pixel);
        graphics.submitGuiElementRenderState(new WheelFocusDot(new Matrix3x2f(), center, 0xFFFFFFFF, pixel,
            graphics.peekScissorStack(), new ScreenRectangle(Math.round(center.x) - reach,
            Math.round(center.y) - reach, 2 * reach, 2 * reach)));
        // Submitted last, so the hint is the final text of the frame.
        WheelHints.render(graphics, RADIUS, false, pointer, selection, selected);
    }

    /// Scrolling down moves to the next variant, up to the previous one.
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With no selection, or with a purely horizontal scroll, the event is left unhandled.
        if (selected < 0 || scrollY == 0) {
            return false;
        }
        // In the test, variant 0 scrolled with scrollY -1 steps by +1 and becomes variant 1.
        selected = selection.cycleVariant(selected, scrollY < 0 ? 1 : -1);
        return true;
    }

    @Override
    public void removed() {
        // The capture is released here, and then the callback receives the last selection, which
        // may be negative.
        background.close();
        onClose.accept(selected);
    }
}
