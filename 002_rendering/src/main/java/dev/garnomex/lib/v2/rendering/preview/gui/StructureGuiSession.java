/*
 * Builds a menu screen for a block inside a sandbox copy of a structure, and keeps the static
 * render-scope state that the preview mixins read. create prefers a registered custom provider,
 * otherwise the block's own menu provider, and opens the matching screen against a creative
 * sandbox player. renderOnly marks a nested scope in which isRendering is true and opacity and
 * tint apply an alpha. The mixins use that state to hide the recipe book and background and to
 * fade items.
 */
package dev.garnomex.lib.v2.rendering.preview.gui;

import dev.garnomex.lib.v2.rendering.preview.level.SandboxRenderLevel;
import dev.garnomex.lib.v2.rendering.preview.level.StructureSandboxFactory;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

/// A read-only menu screen opened against a structure sandbox level.
public record StructureGuiSession(
        AbstractContainerScreen<?> screen, SandboxRenderLevel level, Player player) {
    /**
     * A nesting counter rather than a flag, so an inner renderOnly ending does not end the outer
     * scope.
     */
    private static int renderingDepth;
    /**
     * The alpha of the innermost active renderOnly call.
     */
    private static float opacity = 1;

    public static boolean isRendering() {
        return renderingDepth > 0;
    }

    public static void renderOnly(Runnable render) {
        renderOnly(1, render);
    }

    public static float opacity() {
        // Outside any scope the result is 1, whatever value the field last held.
        return isRendering() ? opacity : 1;
    }

    public static int tint(int color) {
        // Scales only the top alpha byte and keeps RGB; for example, 0x80ff0000 at opacity 0.5
        // becomes 0x40ff0000.
        return !isRendering()
                ? color
                : ((int) ((color >>> 24) * opacity) << 24) | (color & 0x00ffffff);
    }

    public static void renderOnly(float alpha, Runnable render) {
        // The previous opacity and the depth are restored in finally, so an exception in render
        // still ends this scope.
        var previousOpacity = opacity;
        opacity = alpha;
        renderingDepth++;
        try {
            render.run();
        } finally {
            renderingDepth--;
            opacity = previousOpacity;
        }
    }

    @Nullable
    public static StructureGuiSession create(
            Minecraft minecraft, StructureTemplate template, BlockPos pos) {
        // Needs the real client player for its game profile. It returns null with no player or
        // when the sandbox cannot be built.
        if (minecraft.player == null) return null;
        var level = StructureSandboxFactory.create(
                minecraft.level, template, StructureSandboxFactory.centeredPlacement(template));
        if (level == null) return null;
        level.restoreBlockEntitiesForInspection();

        // Sandbox-only player that always reports creative mode.
        var player = new Player(level, minecraft.player.getGameProfile()) {
            @Override
            public GameType gameMode() {
                return GameType.CREATIVE;
            }
        };
        // Puts the sandbox player at the block's horizontal centre, at its base.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // Restored in finally on every return path and on exceptions, so the real player's open
        // menu is unchanged after create.
        var originalMenu = minecraft.player.containerMenu;
        try {
            // A provider registered under the block's id takes precedence over the block's own
            // menu.
            var custom = StructureGuiProviders.get(
                    BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()));
            AbstractContainerScreen<?> container;
            if (custom != null) {
                container = custom.create(
                        new StructureGuiProviders.Context(level, player, pos.immutable(), template));
                if (container == null) return null;
                player.containerMenu = container.getMenu();
            } else {
                // Falls back from the block state's menu provider to a block entity that is itself
                // a MenuProvider.
                var provider = level.getBlockState(pos).getMenuProvider(level, pos);
                if (provider == null && level.getBlockEntity(pos) instanceof MenuProvider menuProvider) {
                    provider = menuProvider;
                }
                // Any gap in the chain returns null: no provider, no menu, no registered screen
                // factory, or a screen that is not a container screen.
                if (provider == null) return null;
                AbstractContainerMenu menu = provider.createMenu(0, player.getInventory(), player);
                if (menu == null) return null;
                player.containerMenu = menu;
                Optional<MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>> factory =
                        MenuScreens.getScreenFactory(menu.getType());
                if (factory.isEmpty()) return null;
                Screen screen = factory.get().create(menu, player.getInventory(), provider.getDisplayName());
                if (!(screen instanceof AbstractContainerScreen<?> nativeScreen)) return null;
                container = nativeScreen;
            }
            // init sizes the screen to exactly its image, so the menu sits at the origin that the
            // preview translates to. Both layout calls run inside renderOnly, so the recipe book
            // mixin reports the book hidden meanwhile.
            renderOnly(() -> container.init(container.getImageWidth(), container.getImageHeight()));
            // When the screen still places itself off the origin, resize runs again at the same
            // size.
            if (container.getGuiLeft() != 0 || container.getGuiTop() != 0) {
                renderOnly(() -> container.resize(container.getImageWidth(), container.getImageHeight()));
            }
            return new StructureGuiSession(container, level, player);
        } finally {
            minecraft.player.containerMenu = originalMenu;
        }
    }
}
