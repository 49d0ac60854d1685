// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.jspecify.annotations.Nullable;

public class RenderTarget {
    private final String label;
    private final boolean useDepth;
    public int width;
    public int height;
    private @Nullable GpuTexture color;
    private @Nullable GpuTexture depth;

    public RenderTarget(String label, boolean useDepth) {
        this.label = label;
        this.useDepth = useDepth;
    }

    public void resize(int width, int height) {
        destroyBuffers();
        this.width = width;
        this.height = height;
        color = new GpuTexture(label + " / Color");
        depth = useDepth ? new GpuTexture(label + " / Depth") : null;
    }

    public void destroyBuffers() {
        if (color != null) color.close();
        if (depth != null) depth.close();
        color = null;
        depth = null;
    }

    public @Nullable GpuTexture getColorTexture() {
        return color;
    }

    public @Nullable GpuTexture getDepthTexture() {
        return depth;
    }

    public @Nullable GpuTextureView getColorTextureView() {
        // A new view is made at each call here, where the game's target keeps one view created
        // with its buffers.
        return color == null ? null : new GpuTextureView(color);
    }
}
