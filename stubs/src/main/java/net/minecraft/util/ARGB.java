// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
    }
}
