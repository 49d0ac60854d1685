// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.block.entity;

/** Names the kind of a block entity; the stand-in keeps nothing else. */
public final class BlockEntityType<T extends BlockEntity> {}
