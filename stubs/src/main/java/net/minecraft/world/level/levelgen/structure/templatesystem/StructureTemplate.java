// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Blocks at positions from the template's corner, some with block-entity data. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private BlockPos size = BlockPos.ZERO;

    public void fillFromBlocks(List<StructureBlockInfo> infos) {
        blocks.clear();
        blocks.addAll(infos);
        int x = 0, y = 0, z = 0;
        for (var info : infos) {
            x = Math.max(x, info.pos().getX() + 1);
            y = Math.max(y, info.pos().getY() + 1);
            z = Math.max(z, info.pos().getZ() + 1);
        }
        size = new BlockPos(x, y, z);
    }

    public BlockPos getSize() {
        return size;
    }

    /** Writes size, palette (block ids) and blocks, each with pos, its state's palette index and any nbt. */
    public CompoundTag save(CompoundTag tag) {
        var palette = new ArrayList<BlockState>();
        var paletteTag = new ListTag();
        var blocksTag = new ListTag();
        for (var info : blocks) {
            if (!palette.contains(info.state())) {
                palette.add(info.state());
                var entry = new CompoundTag();
                // Only Name is written, no Properties as in the game, so states of one block with
                // different values get separate entries under the same name.
                entry.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(info.state().getBlock())));
                paletteTag.add(entry);
            }
            var block = new CompoundTag();
            block.put("pos", ints(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
            block.putInt("state", palette.indexOf(info.state()));
            if (info.nbt() != null) block.put("nbt", info.nbt().copy());
            blocksTag.add(block);
        }
        // No DataVersion or entities list is written, unlike the game's save.
        tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
        tag.put("palette", paletteTag);
        tag.put("blocks", blocksTag);
        return tag;
    }

    /** Sets each block's state at its position from the corner; false when there is nothing to place. */
    public boolean placeInWorld(Level level, BlockPos corner, int flags) {
        for (var info : blocks) {
            var pos = corner.offset(info.pos().getX(), info.pos().getY(), info.pos().getZ());
            // Each state is set as is; the game's placement also applies settings such as rotation
            // and processors, and loads the block-entity nbt.
            level.setBlock(pos, info.state(), flags);
        }
        return !blocks.isEmpty();
    }

    private static ListTag ints(int... values) {
        var list = new ListTag();
        for (var value : values) list.add(new IntTag(value));
        return list;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {}
}
