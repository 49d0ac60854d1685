// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.phys;

import org.joml.Vector3fc;

public record Vec3(double x, double y, double z) {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public Vec3(Vector3fc vector) {
        this(vector.x(), vector.y(), vector.z());
    }

    public Vec3 add(Vec3 other) { return new Vec3(x + other.x, y + other.y, z + other.z); }

    public Vec3 subtract(Vec3 other) { return new Vec3(x - other.x, y - other.y, z - other.z); }

    public Vec3 scale(double factor) { return new Vec3(x * factor, y * factor, z * factor); }

    public double dot(Vec3 other) { return x * other.x + y * other.y + z * other.z; }

    public Vec3 cross(Vec3 other) {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public double lengthSqr() { return dot(this); }

    /** A vector shorter than 1e-5 normalizes to zero. */
    public Vec3 normalize() {
        var length = Math.sqrt(lengthSqr());
        return length < 1e-5 ? ZERO : scale(1 / length);
    }

    public Vec3 lerp(Vec3 to, double delta) { return add(to.subtract(this).scale(delta)); }

    public double distanceToSqr(Vec3 other) { return subtract(other).lengthSqr(); }
}
