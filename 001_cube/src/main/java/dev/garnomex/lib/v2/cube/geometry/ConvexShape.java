/*
 * Describes a convex solid by its bounding box, outward planes, edges and corners. box derives all
 * four lists from one AABB, building the edges from the same corner list so that edges and corners
 * agree. Face.signedDistance tells which side of a plane a point is on.
 */
package dev.garnomex.lib.v2.cube.geometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A convex shape as its outward face planes, its edges and its corner points.
 */
public record ConvexShape(AABB bounds, List<Face> faces, List<Edge> edges, List<Vec3> vertices) {
    /**
     * A box: six axis faces, twelve edges and eight corners. Corner i takes max on x for bit 0, on
     * y for bit 1 and on z for bit 2.
     */
    public static ConvexShape box(AABB box) {
        var vertices = new ArrayList<Vec3>();
        // Example: i = 5 has bits 0 and 2 set, so it gives (maxX, minY, maxZ).
        for (var i = 0; i < 8; i++) {
            vertices.add(new Vec3(
                (i & 1) == 0 ? box.minX() : box.maxX(),
                (i & 2) == 0 ? box.minY() : box.maxY(),
                (i & 4) == 0 ? box.minZ() : box.maxZ()
            ));
        }
        var edges = new ArrayList<Edge>();
        for (var i = 0; i < 8; i++) {
            // Each corner links to the corner that sets one of its clear bits, so every edge is
            // made once, from its lower end to its higher end along one axis: 8 corners with 3
            // bits, half of them clear, gives 12 edges.
            for (var bit = 1; bit < 8; bit <<= 1) {
                if ((i & bit) == 0) edges.add(new Edge(vertices.get(i), vertices.get(i | bit)));
            }
        }
        // A min face's normal is negative, so its offset is negated too: on x = minX, (-1, 0, 0) .
        // p equals -minX.
        var faces = List.of(
            new Face(new Vec3(-1, 0, 0), -box.minX()), new Face(new Vec3(1, 0, 0), box.maxX()),
            new Face(new Vec3(0, -1, 0), -box.minY()), new Face(new Vec3(0, 1, 0), box.maxY()),
            new Face(new Vec3(0, 0, -1), -box.minZ()), new Face(new Vec3(0, 0, 1), box.maxZ())
        );
        return new ConvexShape(box, faces, List.copyOf(edges), List.copyOf(vertices));
    }

    /**
     * The plane of points p with normal . p == planeOffset; the normal points out of the shape.
     */
    public record Face(Vec3 normal, double planeOffset) {
        /**
         * Positive outside the face, negative behind it.
         */
        public double signedDistance(Vec3 point) {
            // For unit normals, as the box's are, this is the true distance: face (1, 0, 0) at
            // offset 16 gives 4 for a point at x = 20.
            return this.normal.dot(point) - this.planeOffset;
        }
    }

    public record Edge(Vec3 start, Vec3 end) {
    }
}
