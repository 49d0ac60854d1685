// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

/** An item queued for drawing at a GUI position. */
public class GuiItemRenderState {
    public final ItemStack stack;
    public final Matrix3x2f pose;
    public final int x;
    public final int y;
    public final @Nullable ScreenRectangle scissorArea;

    public GuiItemRenderState(ItemStack stack, Matrix3x2f pose, int x, int y, @Nullable ScreenRectangle scissorArea) {
        this.stack = stack;
        this.pose = pose;
        this.x = x;
        this.y = y;
        this.scissorArea = scissorArea;
    }
}
