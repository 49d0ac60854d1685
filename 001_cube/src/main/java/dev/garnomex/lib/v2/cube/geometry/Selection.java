/*
 * Bakes a list of boxes once into shapes, a deduplicated outline and a visibility structure, then
 * serves draws from them. outline gives the full segment set, which OUTLINE mode draws. forView
 * asks the visibility structure to cut the seam parts for a camera, which MODEL mode draws.
 */
package dev.garnomex.lib.v2.cube.geometry;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One block state's baked selection: its shapes, its outline and which parts of the outline a
 * camera sees.
 */
public final class Selection {
    private final SelectionGeometry geometry;
    private final PackedOutline outline;
    private final OutlineVisibility visibility;

    private Selection(SelectionGeometry geometry, PackedOutline outline, OutlineVisibility visibility) {
        this.geometry = geometry;
        this.outline = outline;
        this.visibility = visibility;
    }

    /**
     * Boxes are in model units; the seams are found here, once, so drawing only clips.
     */
    public static Selection bake(List<AABB> boxes, int unitsPerBlock) {
        // One convex shape per box, in box order.
        var geometry = new SelectionGeometry(unitsPerBlock, boxes.stream().map(ConvexShape::box).toList());
        // Edges shared by touching boxes are merged here, before visibility sees them.
        var segments = OutlineBuilder.build(geometry.shapes());
        // The bake has no step budget; only forView stops early.
        var visibility = OutlineVisibility.build(geometry, segments, () -> { });
        // PackedOutline.of keeps list order, so the packed outline and the visibility structure
        // describe the same segments in the same order.
        return new Selection(geometry, PackedOutline.of(segments), visibility);
    }

    public int unitsPerBlock() {
        return this.geometry.unitsPerBlock();
    }

    public int shapeCount() {
        return this.geometry.shapes().size();
    }

    public long estimatedBytes() {
        // Counts only the visibility structure, not the packed outline.
        return this.visibility.estimatedBytes();
    }

    /**
     * Every segment of the outline.
     */
    public PackedOutline outline() {
        return this.outline;
    }

    /**
     * The outline less the seam parts hidden inside the shapes from a camera in model units.
     */
    public PackedOutline forView(Vec3 camera) {
        // The camera must be relative to the block's origin and scaled by unitsPerBlock, as
        // drawOutline computes it; the tests expect the outline instance itself back when nothing
        // is hidden.
        return this.visibility.forView(this.outline, camera);
    }
}
