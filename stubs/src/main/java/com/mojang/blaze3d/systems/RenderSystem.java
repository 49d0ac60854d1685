// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {}

    /**
     * Always returns the device here; the game's getDevice throws IllegalStateException before a
     * device is initialized.
     */
    public static GpuDevice getDevice() { return DEVICE; }

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    public static final class GpuDevice {
        public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }
    }

    public static final class SamplerCache {
        /**
         * Builds a new sampler at each call, where the game's cache hands out a shared one.
         */
        public GpuSampler getClampToEdge(FilterMode filter) { return new GpuSampler(true, filter); }
    }

    /** Writes each command into the textures' logs. */
    public static final class CommandEncoder {
        public void copyTextureToTexture(GpuTexture source, GpuTexture target, int mipLevel, int targetX, int targetY,
                int sourceX, int sourceY, int width, int height) {
            target.write("copy " + width + "x" + height + " from " + source.getLabel());
        }

        public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
            color.write("clear " + Integer.toHexString(clearColor));
            depth.write("clear " + clearDepth);
        }
    }
}
