// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** The client: what the host sets up (level, player, packs, keys) is set by whoever plays the host. */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public @Nullable Level level;
    public @Nullable Player player;
    public @Nullable Screen screen;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderTarget mainRenderTarget = new TextureTarget("Main", window.getWidth(), window.getHeight(), true);
    private ResourceManager resourceManager = new ResourceManager(List.of());
    private boolean controlDown;

    public static Minecraft getInstance() { return INSTANCE; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void setResourceManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public Window getWindow() { return window; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public boolean hasControlDown() { return controlDown; }

    public void setControlDown(boolean down) { controlDown = down; }

    /** Removes the open screen and opens the given one at the GUI-scaled window size. */
    public void setScreen(@Nullable Screen next) {
        var previous = screen;
        screen = next;
        if (previous != null) previous.removed();
        if (next != null) next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
