/*
 * Holds at most one screen provider per block id. StructureGuiSession checks the block at the
 * previewed position here before falling back to that block's own menu provider.
 */
package dev.garnomex.lib.v2.rendering.preview.gui;

import dev.garnomex.lib.v2.rendering.preview.level.SandboxRenderLevel;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

/// Registry for block menus that need a custom sandbox container.
public final class StructureGuiProviders {
    /**
     * Concurrent, as mods may register from their parallel setup, keyed by block registry id,
     * holding one provider per block.
     */
    private static final Map<Identifier, Provider> PROVIDERS = new ConcurrentHashMap<>();

    private StructureGuiProviders() {}

    /**
     * Rejects null arguments and a second registration for the same block, and the first
     * registration stays in place. putIfAbsent makes the check and the insert one atomic step.
     */
    public static void register(Identifier block, Provider provider) {
        Objects.requireNonNull(block);
        Objects.requireNonNull(provider);
        if (PROVIDERS.putIfAbsent(block, provider) != null) {
            throw new IllegalStateException("Structure GUI provider already registered for "
                    + block);
        }
    }

    @Nullable
    static Provider get(Identifier block) {
        return PROVIDERS.get(block);
    }

    @FunctionalInterface
    public interface Provider {
        /**
         * Returning null makes the session give up rather than fall back to the block's own menu.
         */
        @Nullable
        AbstractContainerScreen<?> create(Context context);
    }

    /**
     * Gives a provider the sandbox level, the creative sandbox player, an immutable position and
     * the template.
     */
    public record Context(
            SandboxRenderLevel level, Player player, BlockPos pos, StructureTemplate template) {}
}
