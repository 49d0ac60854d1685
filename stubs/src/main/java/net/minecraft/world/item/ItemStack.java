// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public record ItemStack(Identifier item, int count) {
    public static final ItemStack EMPTY = new ItemStack(Identifier.withDefaultNamespace("air"), 0);

    /**
     * Counted air isn't empty here, unlike the game.
     */
    public boolean isEmpty() {
        return count <= 0 || this == EMPTY;
    }
}
