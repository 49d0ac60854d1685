// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

/** Puts the corners of a block's shape through the pose, and logs each block with where its centre lands. */
public final class BlockRenderDispatcher {
    public final List<String> log = new ArrayList<>();

    public void renderSingleBlock(BlockState state, Matrix4fc pose, VertexConsumer vertices) {
        // Emits the eight corners of each box of the block's shape instead of the textured model
        // quads the game renders.
        for (var box : state.getShape(null, BlockPos.ZERO).toAabbs()) {
            for (var corner = 0; corner < 8; corner++) {
                var point = pose.transformPosition(new Vector3f(
                    (float) ((corner & 1) == 0 ? box.minX() : box.maxX()),
                    (float) ((corner & 2) == 0 ? box.minY() : box.maxY()),
                    (float) ((corner & 4) == 0 ? box.minZ() : box.maxZ())));
                vertices.addVertex(point.x, point.y, point.z);
            }
        }
        var center = pose.transformPosition(new Vector3f(.5f, .5f, .5f));
        log.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + Math.round(center.x) + "," + Math.round(center.y));
    }
}
