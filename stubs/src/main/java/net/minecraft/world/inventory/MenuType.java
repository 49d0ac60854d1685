// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.inventory;

/** The kind of a menu, by which its screen is found. */
public final class MenuType<T extends AbstractContainerMenu> {}
