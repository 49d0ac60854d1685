/*
 * Builds the control hint text for the wheel and draws it centered, wrapped to the screen width
 * less 20, below the wheel or above it when there is no room. message chooses the text from
 * whether a pointer is in use, whether a focus selection exists and whether the selected entry has
 * a variant label. render places the lines relative to the hotbar area and the wheel's radius
 * around the screen center.
 */
package dev.garnomex.lib.v2.wheel.client.gui.screen;

import dev.garnomex.lib.v2.wheel.api.WheelFocusSelection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/// Control hints shown next to the wheel.
final class WheelHints {
    private static final String PREFIX = "screen.anvillib_wheel.hint.";
    private static final Component SCROLL = Component.translatable(PREFIX + "scroll").withColor(0xFFD044);
    private static final Component POINTER = Component.translatable(PREFIX + "pointer").withColor(0x55CCFF);
    private static final Component CTRL = Component.literal("[Ctrl]").withColor(0x55FFFF);

    private WheelHints() {
    }

    static void render(
        GuiGraphicsExtractor graphics,
        float radius,
        boolean hasPage,
        boolean pointer,
        @Nullable WheelFocusSelection selection,
        int selected
    ) {
        var client = Minecraft.getInstance();
        var font = client.font;
        int width = graphics.guiWidth(), height = graphics.guiHeight();
        // At least 1 so a very narrow screen still gives a valid wrap width.
        var lines = font.split(message(hasPage, pointer, selection, selected), Math.max(1, width - 20));
        int lineHeight = font.lineHeight + 1;
        int blockHeight = lines.size() * lineHeight;
        // Room kept for the hotbar: the taller of the two side stacks plus 9, but never less than
        // 68.
        int hotbar = Math.max(Math.max(client.gui.leftHeight, client.gui.rightHeight) + 9, 68);
        // Prefer sitting just above the hotbar area, but never above the wheel's bottom edge plus
        // 2; e.g. height 240 and radius 80 give a lowest start of 202.
        int y = Math.max(height - hotbar - 7 - blockHeight, (int) Math.ceil(height * 0.5f + radius) + 2);
        // If the text would run into the bottom of the screen, place it above
        // the wheel instead.
        if (y + blockHeight > height - 23) {
            // Ends 2 above the wheel's top edge, but starts no higher than row 2.
            y = Math.max(2, (int) Math.floor(height * 0.5f - radius) - 2 - blockHeight);
        }
        // Draw all hint lines in a single stratum.
        graphics.nextStratum();
        for (var line : lines) {
            graphics.centeredText(font, line, width / 2, y, 0xFFFFFFFF);
            y += lineHeight;
        }
    }

    static Component message(boolean hasPage, boolean pointer, @Nullable WheelFocusSelection selection, int selected) {
        if (pointer && selection != null) {
            // A negative selected means no entry, so no variant label is asked for.
            var variant = selected < 0 ? null : selection.variantLabel(selected);
            if (variant != null) {
                return Component.translatable(
                    PREFIX + "variant",
                    POINTER,
                    SCROLL,
                    variant.copy().withColor(0x55FFFF)
                );
            } else {
                return Component.translatable(PREFIX + "direction", POINTER);
            }
        }
        // Without pointer focus the hint names paging or choosing and wraps it in a hold or
        // release hint with the Ctrl label.
        var mode = Component.translatable(PREFIX + (hasPage ? "pages" : "choose"), SCROLL, POINTER);
        return Component.translatable(PREFIX + (pointer ? "release" : "hold"), mode, CTRL);
    }
}
