/*
 * A chunk for the sandbox level that always reports FULL status and mirrors each block write into
 * the owning SandboxRenderLevel, refreshing lighting around the position and keeping its
 * filled-block set in step.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jspecify.annotations.Nullable;

public class SandboxLevelChunk extends LevelChunk {
    public SandboxLevelChunk(SandboxRenderLevel level, ChunkPos pos) {
        super(level, pos);
    }

    private SandboxRenderLevel getSandboxLevel() {
        return (SandboxRenderLevel) getLevel();
    }

    @Override
    public @Nullable BlockState setBlockState(
        BlockPos blockPos,
        BlockState state,
        @Block.UpdateFlags int updateFlags
    ) {
        // The lighting refresh is requested before super stores the new state, so it runs even
        // when the write changes nothing.
        this.getSandboxLevel().refreshLightingAround(blockPos);
        BlockState oldState = super.setBlockState(blockPos, state, updateFlags);
        // The set follows the requested state, not oldState: writing air removes the position, and
        // anything else adds it.
        if (state.isAir()) {
            getSandboxLevel().removeFilledBlock(blockPos);
        } else {
            getSandboxLevel().addFilledBlock(blockPos);
        }
        return oldState;
    }

    @Override
    public FullChunkStatus getFullStatus() {
        return FullChunkStatus.FULL;
    }
}
