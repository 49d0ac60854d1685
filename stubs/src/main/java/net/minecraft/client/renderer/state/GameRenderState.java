// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state;

public final class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
