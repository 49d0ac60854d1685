/*
 * Holds one selection's convex shapes with their unit scale and finds the shapes whose bounding
 * boxes overlap a query box.
 */
package dev.garnomex.lib.v2.cube.geometry;

import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * The shapes of one selection in model units, unitsPerBlock to a block.
 */
public record SelectionGeometry(int unitsPerBlock, List<ConvexShape> shapes) {
    public SelectionGeometry {
        // Copied, so later changes to the caller's list cannot reach the shapes.
        shapes = List.copyOf(shapes);
    }

    /**
     * The shapes whose bounds overlap the box, in shape order.
     */
    public List<ConvexShape> intersecting(AABB box) {
        return this.shapes.stream().filter(shape -> shape.bounds().intersects(box)).toList();
    }
}
