// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Looks along its local -Z; rotation turns local axes into world axes. */
public final class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 position() { return position; }

    public Quaternionf rotation() { return rotation; }

    /** Yaw turns about Y, then pitch about X, both in degrees. */
    public void setup(Vec3 position, float yaw, float pitch) {
        this.position = position;
        rotation.rotationYXZ((float) Math.toRadians(yaw), (float) Math.toRadians(pitch), 0);
    }
}
