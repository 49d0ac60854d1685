// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps the data it was loaded with, which subclasses read. */
public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private final BlockState state;
    protected CompoundTag data = new CompoundTag();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockPos getBlockPos() { return pos; }

    public BlockState getBlockState() { return state; }

    /**
     * Keeps a copy of the whole tag; the game's block entity reads only its own fields from it, so
     * unknown keys don't come back on save.
     */
    public void loadWithComponents(CompoundTag tag) {
        data = tag.copy();
    }

    public CompoundTag saveWithoutMetadata() {
        return data.copy();
    }
}
