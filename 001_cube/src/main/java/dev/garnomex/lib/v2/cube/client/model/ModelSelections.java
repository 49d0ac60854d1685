/*
 * Builds per-state selections from baked block models. bake keeps only the states whose block
 * passes the predicate and turns each model part into one bounding box in model units. It then
 * bakes those boxes into a Selection and sums shape counts and byte estimates into a Snapshot,
 * whose map is an immutable copy.
 */
package dev.garnomex.lib.v2.cube.client.model;

import dev.garnomex.lib.v2.cube.geometry.Selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ModelSelections {
    /**
     * Model units to a block, the unit that the geometry's constants are written for.
     */
    public static final int UNITS_PER_BLOCK = 16;

    private ModelSelections() {}

    /**
     * Each model part becomes one box bounding its quads, in model units; a part with no quads adds
     * no box, and a state with no boxes gets no selection.
     */
    public static Snapshot bake(Map<BlockState, BlockStateModel> models, Predicate<Block> enabled) {
        var selections = new HashMap<BlockState, Selection>();
        var shapes = 0;
        var bytes = 0L;
        for (var entry : models.entrySet()) {
            // Filtered before any geometry work, so disabled blocks cost nothing and get no entry.
            if (!enabled.test(entry.getKey().getBlock())) continue;
            var boxes = new ArrayList<AABB>();
            for (var part : entry.getValue().parts()) {
                // Starts at the opposite infinities so the first vertex sets both bounds.
                var min = new double[] {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
                var max = new double[] {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
                for (var quad : part.quads()) {
                    for (var position : quad.positions()) {
                        for (var axis = 0; axis < 3; axis++) {
                            // Positions are in block units, so 0.5 becomes 8.
                            var value = position.get(axis) * (double) UNITS_PER_BLOCK;
                            min[axis] = Math.min(min[axis], value);
                            max[axis] = Math.max(max[axis], value);
                        }
                    }
                }
                // True after any vertex, since min can no longer exceed max; a part without quads
                // keeps min at positive infinity and is skipped.
                if (min[0] <= max[0]) boxes.add(new AABB(min[0], min[1], min[2], max[0], max[1], max[2]));
            }
            if (boxes.isEmpty()) continue;
            var selection = Selection.bake(boxes, UNITS_PER_BLOCK);
            selections.put(entry.getKey(), selection);
            shapes += selection.shapeCount();
            bytes += selection.estimatedBytes();
        }
        // Summed as a long and capped at Integer.MAX_VALUE before narrowing, so a large total is
        // reported as the cap rather than wrapping negative.
        return new Snapshot(selections, shapes, (int) Math.min(Integer.MAX_VALUE, bytes));
    }

    public record Snapshot(Map<BlockState, Selection> selections, int shapes, int estimatedBytes) {
        public Snapshot {
            // Map.copyOf makes the map unmodifiable and rejects null keys or values.
            selections = Map.copyOf(selections);
        }
    }
}
