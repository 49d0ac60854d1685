/*
 * Keeps an offscreen copy of the game's main frame to use as a texture behind the wheel. capture
 * sizes this instance's target to the window, queues the instance in a static set and returns a
 * linear, edge-clamped texture that reads from the target. A later static captureWorld call copies
 * the main render target into every queued target of matching size and then empties the queue.
 * Because the queue is shared, close removes the instance from it before freeing the target.
 */
package dev.garnomex.lib.v2.wheel.client.gui.component;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.WindowRenderState;

import org.jetbrains.annotations.ApiStatus;
import org.jspecify.annotations.Nullable;

/// A copy of the world frame behind the wheel.
@ApiStatus.Internal
public final class WheelFrostedBackground implements AutoCloseable {
    private static final Set<WheelFrostedBackground> PENDING = new HashSet<>();
    private @Nullable TextureTarget scene;

    public TextureSetup capture() {
        WindowRenderState window = Minecraft.getInstance().gameRenderer.getGameRenderState().windowRenderState;
        // The target is created on the first capture; after a window size change it is resized
        // rather than recreated.
        if (scene == null) {
            scene = new TextureTarget("Wheel world", window.width, window.height, false);
        } else if (scene.width != window.width || scene.height != window.height) {
            scene.resize(window.width, window.height);
        }
        // The copy only happens in captureWorld, so the texture holds this frame's world only
        // after that runs; being a set, repeated captures queue one copy.
        PENDING.add(this);
        return TextureSetup.singleTexture(Objects.requireNonNull(scene.getColorTextureView()),
                                          RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
    }

    public static void captureWorld() {
        if (PENDING.isEmpty()) {
            return;
        }
        var source = Minecraft.getInstance().getMainRenderTarget();
        var encoder = RenderSystem.getDevice().createCommandEncoder();
        for (var background : PENDING) {
            var target = background.scene;
            // The copy spans the whole target, so targets whose size differs from the main target
            // are skipped; they are still dropped from the queue below.
            if (target != null && target.width == source.width && target.height == source.height) {
                encoder.copyTextureToTexture(
                    Objects.requireNonNull(source.getColorTexture()), 
                    Objects.requireNonNull(target.getColorTexture()), 
                    0, 0, 0, 0, 0,
                    target.width,
                    target.height
                );
            }
        }
        PENDING.clear();
    }

    @Override
    public void close() {
        PENDING.remove(this);
        if (scene != null) {
            scene.destroyBuffers();
            scene = null;
        }
    }
}
