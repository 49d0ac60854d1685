// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) Math.PI / 180.0F;

    private Mth() {}

    /**
     * Exact Math.sin and Math.cos, not the game's table lookup.
     */
    public static float sin(float angle) { return (float) Math.sin(angle); }

    public static float cos(float angle) { return (float) Math.cos(angle); }
}
