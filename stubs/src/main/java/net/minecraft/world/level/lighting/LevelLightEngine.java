// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.lighting;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkSource;

/** Queues the positions whose light must be worked out again; the stand-in computes no light. */
public class LevelLightEngine {
    private final Set<BlockPos> pending = new LinkedHashSet<>();

    /**
     * All three arguments are ignored.
     */
    public LevelLightEngine(ChunkSource chunks, boolean blockLight, boolean skyLight) {}

    public void checkBlock(BlockPos pos) {
        pending.add(pos);
    }

    public int runLightUpdates() {
        var count = pending.size();
        pending.clear();
        return count;
    }
}
