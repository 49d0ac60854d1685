// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() { return left + width; }

    public int bottom() { return top + height; }

    /** The overlap of both, or null when they do not overlap. */
    public @Nullable ScreenRectangle intersection(ScreenRectangle other) {
        int l = Math.max(left, other.left), t = Math.max(top, other.top);
        int r = Math.min(right(), other.right()), b = Math.min(bottom(), other.bottom());
        return l < r && t < b ? new ScreenRectangle(l, t, r - l, b - t) : null;
    }

    /** The rectangle x0, y0 to x1, y1 through the pose, within the clip when there is one; null when nothing is left. */
    public static @Nullable ScreenRectangle transformed(Matrix3x2fc pose, float x0, float y0, float x1, float y1, @Nullable ScreenRectangle clip) {
        var a = pose.transformPosition(new Vector2f(x0, y0));
        var b = pose.transformPosition(new Vector2f(x1, y1));
        var left = (int) Math.floor(Math.min(a.x, b.x));
        var top = (int) Math.floor(Math.min(a.y, b.y));
        var box = new ScreenRectangle(left, top, (int) Math.ceil(Math.max(a.x, b.x)) - left, (int) Math.ceil(Math.max(a.y, b.y)) - top);
        return clip == null ? box : clip.intersection(box);
    }
}
