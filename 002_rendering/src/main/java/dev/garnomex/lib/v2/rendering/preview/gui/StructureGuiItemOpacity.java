/*
 * Exposes an item's captured opacity and builds a colour whose alpha and three colour channels all
 * equal that opacity, clamped to 0 to 255.
 */
package dev.garnomex.lib.v2.rendering.preview.gui;

public interface StructureGuiItemOpacity {
    float anvillib$opacity();

    static int premultipliedColor(float opacity) {
        var channel = Math.clamp(Math.round(opacity * 0xff), 0, 0xff);
        return channel << 24 | channel << 16 | channel << 8 | channel;
    }
}
