// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** The client's level: chunks are made when first asked for. */
public final class ClientLevel extends Level {
    private final ChunkSource chunks = new ChunkSource() {
        private final Map<Long, LevelChunk> loaded = new HashMap<>();
        private final LevelLightEngine light = new LevelLightEngine(this, true, true);

        @Override
        public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean requireChunk) {
            // Any chunk asked for is made and kept here; the game's client cache holds only chunks
            // the server sent and gives an empty chunk for the rest.
            return loaded.computeIfAbsent(ChunkPos.pack(x, z), key -> new LevelChunk(ClientLevel.this, new ChunkPos(x, z)));
        }

        @Override
        public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) { light.runLightUpdates(); }

        @Override
        public String gatherStats() { return "Client chunks: " + loaded.size(); }

        @Override
        public int getLoadedChunksCount() { return loaded.size(); }

        @Override
        public LevelLightEngine getLightEngine() { return light; }

        @Override
        public BlockGetter getLevel() { return ClientLevel.this; }
    };

    @Override
    public ChunkSource getChunkSource() {
        return chunks;
    }
}
