// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.GameRenderState;

import org.joml.Matrix4f;

public final class GameRenderer {
    private final Minecraft minecraft;
    private final Camera camera = new Camera();
    private final GameRenderState state = new GameRenderState();
    public float fov = 70;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() { return camera; }

    /** The state of this frame, taken from the window. */
    public GameRenderState getGameRenderState() {
        state.windowRenderState.width = minecraft.getWindow().getWidth();
        state.windowRenderState.height = minecraft.getWindow().getHeight();
        return state;
    }

    public Matrix4f getProjectionMatrix() {
        var window = minecraft.getWindow();
        // The far plane is fixed at 1024 here; the game derives it from the render distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov), window.getWidth() / (float) window.getHeight(), 0.05f, 1024);
    }
}
