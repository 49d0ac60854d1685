// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.entity.player;

public final class Inventory {
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}
