// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.jspecify.annotations.Nullable;

public record TextureSetup(@Nullable GpuTextureView texture, @Nullable GpuSampler sampler) {
    public static TextureSetup noTexture() { return new TextureSetup(null, null); }

    public static TextureSetup singleTexture(GpuTextureView texture, GpuSampler sampler) { return new TextureSetup(texture, sampler); }
}
