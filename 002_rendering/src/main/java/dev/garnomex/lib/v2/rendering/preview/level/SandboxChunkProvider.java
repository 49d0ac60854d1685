/*
 * Serves chunks to a SandboxRenderLevel by creating a SandboxLevelChunk the first time a column is
 * asked for and returning that cached instance afterwards. The requested status and the
 * requireChunk flag are ignored. The provider also owns a light engine built over itself. Ticking
 * does nothing, and it reports empty stats and zero loaded chunks.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.jspecify.annotations.Nullable;

public class SandboxChunkProvider extends ChunkSource {
    private final SandboxRenderLevel level;
    /**
     * Keyed by ChunkPos.pack(x, z). Nothing here removes entries, so each distinct column that is
     * queried stays cached.
     */
    private final Long2ObjectMap<SandboxLevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final LevelLightEngine lightEngine;

    public SandboxChunkProvider(SandboxRenderLevel level) {
        this.level = level;
        // Block light and sky light are both enabled.
        this.lightEngine = new LevelLightEngine(this, true, true);
    }

    @Override
    public @Nullable ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean requireChunk) {
        long key = ChunkPos.pack(x, z);
        SandboxLevelChunk ch = chunks.get(key);
        if (ch == null) {
            ch = new SandboxLevelChunk(level, new ChunkPos(x, z));
            chunks.put(key, ch);
        }
        return ch;
    }

    @Override
    public void tick(BooleanSupplier hasTimeLeft, boolean tickClientLevel) {}

    @Override
    public String gatherStats() {
        return "";
    }

    @Override
    public int getLoadedChunksCount() {
        return 0;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    @Override
    public BlockGetter getLevel() {
        return level;
    }
}
