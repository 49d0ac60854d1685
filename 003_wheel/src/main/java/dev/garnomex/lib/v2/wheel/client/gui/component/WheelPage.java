/*
 * Draws one wheel page by opening the page layer, running the caller's content so that its draws
 * land on the page target, and then finishing the layer so that it composites through the mask.
 */
package dev.garnomex.lib.v2.wheel.client.gui.component;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jetbrains.annotations.ApiStatus;
import org.joml.Vector2f;

/// One wheel page: what the content draws goes to the page target and is composited through the
/// mask, whole and in front.
@ApiStatus.Internal
public final class WheelPage {
    private WheelPage() {
    }

    public static void draw(GuiGraphicsExtractor graphics, Vector2f center, float radius, Runnable content) {
        WheelPageLayer.begin(graphics);
        content.run();
        // Opacity is taken at depth 0 with a single page, which is the frontmost case.
        WheelPageLayer.finish(graphics, center, radius, 1f, 0f, 0f, 0f, WheelPageLayer.opacity(0f, 1));
    }
}
