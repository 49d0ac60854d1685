// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state;

public final class WindowRenderState {
    public int width;
    public int height;
}
