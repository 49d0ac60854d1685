// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public record Slot(ItemStack getItem, int x, int y) {}
