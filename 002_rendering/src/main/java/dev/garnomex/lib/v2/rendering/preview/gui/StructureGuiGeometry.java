/*
 * Float helpers for the preview's layout and animation: clipping a point to a box border, and
 * easing linear progress.
 */
package dev.garnomex.lib.v2.rendering.preview.gui;

import org.joml.Vector2f;

public final class StructureGuiGeometry {
    private StructureGuiGeometry() {}

    /**
     * Returns the anchor itself when it lies inside or on the box. Otherwise it scales the
     * centre-to-anchor offset by the smaller axis ratio, so the point lands on the nearer edge.
     * For example, box 0,0,100,50 with anchor 150,25 gives dx 100, dy 0 and factor 0.5, so the
     * result is 100,25.
     */
    public static Vector2f edge(
            float x, float y, float width, float height, float anchorX, float anchorY) {
        var cx = x + width / 2;
        var cy = y + height / 2;
        var dx = anchorX - cx;
        var dy = anchorY - cy;
        if (Math.abs(dx) <= width / 2 && Math.abs(dy) <= height / 2) {
            return new Vector2f(anchorX, anchorY);
        }
        var factor = Math.min(
                dx == 0 ? Float.POSITIVE_INFINITY : width / 2 / Math.abs(dx),
                dy == 0 ? Float.POSITIVE_INFINITY : height / 2 / Math.abs(dy));
        return new Vector2f(cx + dx * factor, cy + dy * factor);
    }

    /// Inverts {@code cubic-bezier(0.23, 1, 0.32, 1)} for monotonic {@code x}.
    public static float easeOut(float progress) {
        var x = Math.clamp(progress, 0f, 1f);
        var low = 0f;
        var high = 1f;
        // Sixteen bisection steps find the curve parameter t whose x equals the clamped progress,
        // to within about 1/65536.
        for (var i = 0; i < 16; i++) {
            var t = (low + high) / 2;
            var inverse = 1 - t;
            var curveX = 3 * inverse * inverse * t * 0.23f + 3 * inverse * t * t * 0.32f + t * t * t;
            if (curveX < x) {
                low = t;
            } else {
                high = t;
            }
        }
        var t = (low + high) / 2;
        // With both y control points at 1, the y polynomial reduces to 1 - (1 - t)^3.
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }
}
