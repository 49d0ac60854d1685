// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A shape as boxes in block units. */
public record VoxelShape(List<AABB> toAabbs) {
    public boolean isEmpty() {
        return toAabbs.isEmpty();
    }

    /** The nearest hit of the segment on the shape placed at pos, or null. */
    public @Nullable BlockHitResult clip(Vec3 start, Vec3 end, BlockPos pos) {
        BlockHitResult best = null;
        for (var box : toAabbs) {
            var hit = box.move(pos.getX(), pos.getY(), pos.getZ()).clip(start, end).orElse(null);
            if (hit != null && (best == null || start.distanceToSqr(hit) < start.distanceToSqr(best.getLocation()))) {
                best = new BlockHitResult(hit, pos);
            }
        }
        return best;
    }
}
