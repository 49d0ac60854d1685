// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui;

/** The HUD; the heights its status bars take at the left and right of the hotbar. */
public final class Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;
}
