// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.phys;

import java.util.Optional;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB {
        var x = Math.min(minX, maxX); maxX = Math.max(minX, maxX); minX = x;
        var y = Math.min(minY, maxY); maxY = Math.max(minY, maxY); minY = y;
        var z = Math.min(minZ, maxZ); maxZ = Math.max(minZ, maxZ); minZ = z;
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x(), a.y(), a.z(), b.x(), b.y(), b.z());
    }

    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
            && minZ < other.maxZ && maxZ > other.minZ;
    }

    /** Where the segment from start to end first enters the box. */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        double[] from = {start.x(), start.y(), start.z()}, to = {end.x(), end.y(), end.z()};
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        double low = 0, high = 1;
        for (var axis = 0; axis < 3; axis++) {
            var delta = to[axis] - from[axis];
            if (Math.abs(delta) < 1e-12) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) return Optional.empty();
                continue;
            }
            var a = (min[axis] - from[axis]) / delta;
            var b = (max[axis] - from[axis]) / delta;
            low = Math.max(low, Math.min(a, b));
            high = Math.min(high, Math.max(a, b));
        }
        // A start inside the box gives the start itself here, since low stays 0, whereas the
        // game's AABB.clip finds no entered face and gives empty.
        return low > high ? Optional.empty() : Optional.of(start.lerp(end, low));
    }
}
