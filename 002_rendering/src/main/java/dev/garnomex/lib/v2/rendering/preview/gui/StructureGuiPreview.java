/*
 * Drives a floating, draggable window that shows a StructureGuiSession's menu screen next to an
 * anchor point. open builds the session and places the window. In each frame, beginFrame hides the
 * connector until anchor reports the anchor again, so anchor must follow beginFrame. render then
 * advances the fade, draws a line and marker to the anchor, and draws the menu under renderOnly at
 * the current opacity. The mouse methods claim events on the window: a right click starts a
 * fade-out and a left drag moves the window, and render drops the session once the fade-out ends.
 */
package dev.garnomex.lib.v2.rendering.preview.gui;

import java.util.Objects;
import java.util.function.BooleanSupplier;

import lombok.extern.slf4j.Slf4j;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

@Slf4j
public final class StructureGuiPreview {
    /**
     * When true, render skips the 95% to 100% scale-in and draws the window at full size.
     */
    private final BooleanSupplier reducedMotion;
    @Nullable private StructureGuiSession session;
    /**
     * Compared only by identity in blockFor and never dereferenced.
     */
    @Nullable private Object owner;
    private BlockPos block = BlockPos.ZERO;
    private float anchorX;
    private float anchorY;
    private boolean anchorVisible;
    private float x;
    private float y;
    /**
     * Fit factor from the menu image to the window, set in open and at most 1.
     */
    private float scale = 1;
    /**
     * progress is the fade value from 0 to 1. It moves from transitionStart towards target along
     * the eased curve, starting at transitionTime. A transitionTime of 0 means no transition has
     * begun, which freezes progress.
     */
    private float progress;
    private float transitionStart;
    private float target = 1;
    private long transitionTime;
    private boolean dragging;
    /**
     * The button that last hit the window, or -1. Drag and release events for any other button are
     * not claimed.
     */
    private int capturedButton = -1;
    /**
     * The grab point inside the window, kept while dragging so the window follows the cursor
     * without jumping.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    public StructureGuiPreview() {
        this(() -> false);
    }

    public StructureGuiPreview(BooleanSupplier reducedMotion) {
        this.reducedMotion = Objects.requireNonNull(reducedMotion);
    }

    /**
     * If create returns null, false is returned before any field changes. Runtime exceptions are
     * logged and also return false.
     */
    public boolean open(
            Object owner, StructureTemplate template, BlockPos pos, float anchorX, float anchorY) {
        var minecraft = Minecraft.getInstance();
        try {
            var next = StructureGuiSession.create(minecraft, template, pos);
            if (next == null) return false;
            session = next;
            this.owner = owner;
            block = pos.immutable();
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            anchorVisible = true;
            // Shrinks the window to fit the GUI-scaled screen less 16 pixels each way, and never
            // enlarges it. For example, a 176x166 menu on a 320x150 screen gets min(1, 304/176,
            // 134/166), which is about 0.81.
            scale = Math.min(
                    1f,
                    Math.min(
                            (screenWidth() - 16f) / next.screen().getImageWidth(),
                            (screenHeight() - 16f) / next.screen().getImageHeight()));
            // Places the window 24 pixels right of the anchor, centred vertically on it. It flips
            // to the left side when it would come within 4 pixels of the right edge.
            x = anchorX + 24;
            y = anchorY - height() / 2;
            if (x + width() > screenWidth() - 4) x = anchorX - 24 - width();
            constrain();
            progress = 0;
            // Zeroing transitionTime makes the updateProgress inside retarget a no-op, so the
            // fade-in always starts from 0.
            transitionTime = 0;
            dragging = false;
            retarget(1);
            return true;
        } catch (RuntimeException exception) {
            log.warn("Cannot preview structure menu at {}", pos, exception);
            return false;
        }
    }

    @Nullable
    public BlockPos blockFor(Object component) {
        return owner == component && session != null ? block : null;
    }

    public void beginFrame() {
        anchorVisible = false;
    }

    public void anchor(float x, float y, boolean visible) {
        anchorX = x;
        anchorY = y;
        anchorVisible = visible;
    }

    /**
     * Uses half-open bounds in GUI-scaled units. With no session the window has no area, so
     * nothing is claimed.
     */
    public boolean contains(double mouseX, double mouseY) {
        return session != null
                && mouseX >= x
                && mouseX < x + width()
                && mouseY >= y
                && mouseY < y + height();
    }

    /**
     * Any button landing on the window is captured and consumed. A left click starts a drag only
     * while the window is not fading out.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!contains(mouseX, mouseY)) return false;
        capturedButton = button;
        if (button == 1) {
            dragging = false;
            retarget(0);
        } else if (button == 0 && target != 0) {
            dragging = true;
            dragOffsetX = (float) mouseX - x;
            dragOffsetY = (float) mouseY - y;
        }
        return true;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // Claims events only for the captured button. With the right button captured, events are
        // consumed without moving the window.
        if (capturedButton != button) return false;
        if (dragging) {
            x = (float) mouseX - dragOffsetX;
            y = (float) mouseY - dragOffsetY;
            constrain();
        }
        return true;
    }

    public boolean mouseReleased(int button) {
        // Ends the capture only for the button that started it.
        if (capturedButton != button) return false;
        dragging = false;
        capturedButton = -1;
        return true;
    }

    /**
     * Drops the session and owner, so contains, blockFor and render treat the window as closed.
     * Position, scale and progress stay as they are until the next open.
     */
    public void clear() {
        session = null;
        owner = null;
        dragging = false;
        capturedButton = -1;
    }

    public void render(GuiGraphicsExtractor graphics) {
        if (session == null) return;
        updateProgress();
        // The window is removed only once a fade-out has nearly reached 0. While fading in, a low
        // progress just means the fade-in has started.
        if (target == 0 && progress <= 0.001f) {
            clear();
            return;
        }

        // Re-clamped every frame, so a resized screen pulls the window back inside whenever it
        // fits.
        constrain();
        // Shrinks the drawn box about its centre, from 95% to 100% as progress grows. The hit box
        // used by contains keeps the full size.
        var motion = reducedMotion.getAsBoolean() ? 1f : 0.95f + progress * 0.05f;
        var width = width() * motion;
        var height = height() * motion;
        var drawX = x + (width() - width) / 2;
        var drawY = y + (height() - height) / 2;
        // Alpha follows progress in an otherwise white colour; for example, progress 0.5 gives 127
        // in the top byte.
        var color = ((int) (0xff * progress) << 24) | 0xffffff;

        graphics.nextStratum();
        if (anchorVisible) {
            var center = new Vector2f(drawX + width / 2, drawY + height / 2);
            drawLine(graphics, anchorX, anchorY, center.x, center.y, color);
            // The marker is five pixel rows tall, 3 pixels wide on its outer rows and 5 on the
            // others. It is skipped when the anchor sits at the box centre.
            if (center.distanceSquared(anchorX, anchorY) > 0.1f) {
                for (var row = -2; row <= 2; row++) {
                    var half = row == -2 || row == 2 ? 1 : 2;
                    graphics.fill(
                            Math.round(anchorX) - half,
                            Math.round(anchorY) + row,
                            Math.round(anchorX) + half + 1,
                            Math.round(anchorY) + row + 1,
                            color);
                }
            }
        }

        graphics.nextStratum();
        graphics.pose().pushMatrix();
        // Translating to the box corner and then scaling lets the menu draw from 0,0 in its own
        // units, so the scissor clips exactly to its image.
        graphics.pose().translate(drawX, drawY);
        graphics.pose().scale(scale * motion);
        var screen = session.screen();
        graphics.enableScissor(0, 0, screen.getImageWidth(), screen.getImageHeight());
        try {
            StructureGuiSession.renderOnly(progress, () -> {
                // Mouse coordinates far off screen keep any slot or widget from counting as
                // hovered.
                screen.extractBackground(graphics, -100_000, -100_000, 0);
                screen.extractRenderState(graphics, -100_000, -100_000, 0);
            });
        } catch (RuntimeException exception) {
            log.warn("Cannot render read-only structure menu", exception);
            clear();
        } finally {
            graphics.disableScissor();
            graphics.pose().popMatrix();
        }
    }

    /**
     * Fills a 1-pixel strip of the rounded length, rotated about the start point towards the end.
     * Segments shorter than 0.1 are skipped.
     */
    private static void drawLine(
            GuiGraphicsExtractor graphics, float x0, float y0, float x1, float y1, int color) {
        var dx = x1 - x0;
        var dy = y1 - y0;
        var length = (float) Math.hypot(dx, dy);
        if (length < 0.1f) return;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x0, y0);
        graphics.pose().rotate((float) Math.atan2(dy, dx));
        graphics.fill(0, 0, Math.round(length), 1, color);
        graphics.pose().popMatrix();
    }

    /**
     * Folds the elapsed part of the current transition into progress first, so reversing mid-fade
     * starts from the current value instead of jumping.
     */
    private void retarget(float target) {
        updateProgress();
        transitionStart = progress;
        this.target = target;
        transitionTime = System.nanoTime();
    }

    private void updateProgress() {
        if (transitionTime == 0) return;
        // A transition lasts 200 ms, since elapsed is counted in fifths of a second and easeOut
        // clamps it to 1. For example, 100 ms into a fade-out from 1 gives 1 - easeOut(0.5).
        var elapsed = (System.nanoTime() - transitionTime) / 200_000_000f;
        progress = transitionStart
                + (target - transitionStart) * StructureGuiGeometry.easeOut(elapsed);
    }

    /**
     * Keeps the top-left corner on screen, and the whole box on screen when it fits. A box larger
     * than the screen is pinned at 0.
     */
    private void constrain() {
        x = Math.clamp(x, 0, Math.max(0, screenWidth() - width()));
        y = Math.clamp(y, 0, Math.max(0, screenHeight() - height()));
    }

    private float width() {
        return session == null ? 0 : session.screen().getImageWidth() * scale;
    }

    private float height() {
        return session == null ? 0 : session.screen().getImageHeight() * scale;
    }

    private static int screenWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    private static int screenHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }
}
