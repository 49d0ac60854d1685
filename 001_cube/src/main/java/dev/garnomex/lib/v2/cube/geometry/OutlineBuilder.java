/*
 * Merges the edges of several shapes into one segment list and drops any edge whose endpoints
 * exactly match one already taken, in either direction.
 */
package dev.garnomex.lib.v2.cube.geometry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class OutlineBuilder {
    private OutlineBuilder() {}

    /**
     * Every edge of the shapes once: an edge that another shape shares, either way round, is kept
     * at its first place.
     */
    public static List<Segment> build(List<ConvexShape> shapes) {
        // Each edge is stored under both endpoint orders, so a later reversed copy fails on its
        // first add.
        var seen = new HashSet<List<Vec3>>();
        var segments = new ArrayList<Segment>();
        for (var shape : shapes) {
            for (var edge : shape.edges()) {
                // Vec3 equality is exact, so edges match only on identical coordinates; an edge
                // whose ends coincide adds the same key twice, its second add fails and the edge
                // is left out.
                if (seen.add(List.of(edge.start(), edge.end())) && seen.add(List.of(edge.end(), edge.start()))) {
                    segments.add(new Segment(edge.start(), edge.end()));
                }
            }
        }
        return List.copyOf(segments);
    }

    public record Segment(Vec3 start, Vec3 end) {
    }
}
