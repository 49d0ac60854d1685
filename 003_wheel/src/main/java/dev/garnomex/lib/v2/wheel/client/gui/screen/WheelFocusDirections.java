/*
 * Projects the six axis directions of the wheel's local space to screen offsets and picks the
 * entry whose projected axis best matches a pointer offset. project must run before pick: it fills
 * the tip vectors and reach, the longest tip length, which pick reads. pick asks the
 * WheelFocusSelection for a candidate per direction, scores each by angle and length against the
 * pointer, and returns the best candidate, or -1.
 */
package dev.garnomex.lib.v2.wheel.client.gui.screen;

import dev.garnomex.lib.v2.wheel.api.WheelFocusSelection;

import net.minecraft.core.Direction;

import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

/// Projected focus-direction cache reused across frames.
final class WheelFocusDirections {
    private static final Direction[] DIRECTIONS = Direction.values();
    private final Vector3f[] tips = new Vector3f[DIRECTIONS.length];
    private final int[] candidates = new int[DIRECTIONS.length];
    private final WheelFocusSelection selection;
    private float reach;

    WheelFocusDirections(WheelFocusSelection selection) {
        this.selection = selection;
        for (var direction : DIRECTIONS) {
            tips[direction.ordinal()] = new Vector3f();
        }
    }

    void project(Matrix4fc matrix, Vector4f center, float width, float height) {
        reach = 0f;
        // A center behind the camera or not finite leaves reach at 0, which makes pick return -1.
        if (center.w <= 0f || !center.isFinite()) {
            return;
        }
        float cx = center.x / center.w, cy = center.y / center.w;
        var point = new Vector4f();
        for (var direction : DIRECTIONS) {
            // With w 0 the axis is transformed as a direction, so the matrix's translation is left
            // out.
            matrix.transform(point.set(direction.getStepX(), direction.getStepY(), direction.getStepZ(), 0f));
            // Shorten arrows whose far ends would cross the camera plane, so
            // the projected tip stays on the correct side; the depth is still
            // the signed W.
            float scale = point.w < -0.9f * center.w ? -0.9f * center.w / point.w : 1f;
            float w = center.w + scale * point.w;
            // The tip is in pixels from the projected center with y growing downward; z holds
            // -point.w, larger for ends that come toward the viewer.
            var tip = tips[direction.ordinal()].set(
                ((center.x + scale * point.x) / w - cx) * width,
                (cy - (center.y + scale * point.y) / w) * height,
                -point.w
            );
            reach = Math.max(reach, (float) Math.hypot(tip.x, tip.y));
        }
    }

    int pick(float dx, float dy, int selected) {
        if (reach <= 0f) {
            return -1;
        }
        double pointer = Math.hypot(dx, dy);
        // end is the length under which a tip counts as lying on the center, at least 1.5; e.g.
        // reach 100 gives 5.5.
        float end = Math.max(1.5f, reach * 0.055f);
        for (var direction : DIRECTIONS) {
            candidates[direction.ordinal()] = selection.select(direction, selected);
        }
        int result = -1;
        double score = Double.POSITIVE_INFINITY;
        for (var direction : DIRECTIONS) {
            int candidate = candidates[direction.ordinal()];
            if (candidate < 0) continue;
            var tip = tips[direction.ordinal()];
            var opposite = tips[direction.getOpposite().ordinal()];
            double tipDistance = Math.hypot(tip.x, tip.y);
            double distance;
            // Both ends within end means this axis runs along the line of sight.
            if (tipDistance <= end && Math.hypot(opposite.x, opposite.y) <= end) {
                // The axis points at the viewer: pick its near or far end
                // depending on how close the pointer is to the center.
                if (pointer > Math.max(6f, reach * 0.2f)) {
                    continue;
                }
                boolean near = pointer <= Math.max(2f, reach * 0.07f);
                // Scores -2 and -1 beat any angular score, which is never negative, so near the
                // center the end with positive z wins and farther out the other end wins.
                distance = tip.z > 0f == near ? -2.0 : -1.0;
            } else if (pointer < 2.0 || tipDistance == 0.0) {
                continue;
            } else {
                double cosine = (dx * tip.x + dy * tip.y) / (pointer * tipDistance);
                // Another candidate whose tip lies at nearly the same spot but
                // nearer the observer shadows this one; stretch its span.
                for (var farther : DIRECTIONS) {
                    var blocker = tips[farther.ordinal()];
                    int blockerCandidate = candidates[farther.ordinal()];
                    if (blockerCandidate >= 0 && blockerCandidate != candidate && blocker.z > tip.z
                        && Math.hypot(blocker.x - tip.x, blocker.y - tip.y) < end) {
                        // Lengthening this tip lets a pointer farther out along the shared angle
                        // choose this candidate over the nearer one.
                        tipDistance *= 1.55;
                        break;
                    }
                }
                double radialError = (pointer - tipDistance) / (pointer + tipDistance);
                // e.g. a pointer along the tip at half its length gives cosine 1 and radialError
                // -1/3, so distance is 0.12 / 9, about 0.013.
                distance = 1.0 - cosine + 0.12 * radialError * radialError;
            }
            // Ties go to the current selection, so it does not flip between equal scores.
            if (distance < score || distance == score && candidate == selected) {
                score = distance;
                result = candidate;
            }
        }
        return result;
    }
}
