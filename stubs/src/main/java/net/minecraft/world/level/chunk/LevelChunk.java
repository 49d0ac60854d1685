// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Block states and block entities of one 16x16 column; a block that is an EntityBlock gets its entity. */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Returns the previous state, or null when the state was already set. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and no block callbacks, heightmap or light updates run on a change,
        // unlike the game.
        var old = getBlockState(pos);
        if (old.equals(state)) return null;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                var entity = entityBlock.newBlockEntity(pos, state);
                if (entity != null) blockEntities.put(pos, entity);
            }
        }
        return old;
    }

    public FullChunkStatus getFullStatus() {
        // Always INACCESSIBLE here, while the game reports the chunk's actual load level.
        return FullChunkStatus.INACCESSIBLE;
    }
}
