// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.Objects;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix4fStack;
import org.jspecify.annotations.Nullable;

/** Draws its state into a texture of the state's pixel size, which the GUI then shows. */
public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> implements AutoCloseable {
    protected final BufferBuilder bufferSource = new BufferBuilder();
    private @Nullable TextureTarget texture;

    public abstract Class<T> getRenderStateClass();

    protected abstract void renderToTexture(T state, Matrix4fStack pose);

    protected abstract String getTextureLabel();

    public TextureTarget prepare(T state) {
        // The texture is sized in GUI units here, where the game multiplies the state's size by
        // the GUI scale.
        int width = state.x1() - state.x0(), height = state.y1() - state.y0();
        if (texture == null) texture = new TextureTarget(getTextureLabel(), width, height, true);
        else if (texture.width != width || texture.height != height) texture.resize(width, height);
        bufferSource.vertices.clear();
        renderToTexture(state, new Matrix4fStack(16));
        Objects.requireNonNull(texture.getColorTexture()).write("picture of " + bufferSource.vertices.size() + " vertices");
        return texture;
    }

    @Override
    public void close() {
        if (texture != null) texture.destroyBuffers();
        texture = null;
    }
}
