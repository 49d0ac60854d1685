/*
 * Holds outline segments in one flat double array. of copies each segment's endpoints into six
 * slots in list order. segmentCount divides the length back by six, and coordinate reads one slot
 * by segment index and an offset from 0 to 5.
 */
package dev.garnomex.lib.v2.cube.geometry;

import java.util.List;

/**
 * Outline segments packed six coordinates a segment: start x, y, z, then end x, y, z.
 */
public final class PackedOutline {
    private final double[] coordinates;

    private PackedOutline(double[] coordinates) {
        // Only of calls this, so the array length is always a multiple of six.
        this.coordinates = coordinates;
    }

    public static PackedOutline of(List<OutlineBuilder.Segment> segments) {
        // For example, 24 segments take 144 doubles.
        var coordinates = new double[segments.size() * 6];
        for (var i = 0; i < segments.size(); i++) {
            var segment = segments.get(i);
            coordinates[i * 6] = segment.start().x();
            coordinates[i * 6 + 1] = segment.start().y();
            coordinates[i * 6 + 2] = segment.start().z();
            coordinates[i * 6 + 3] = segment.end().x();
            coordinates[i * 6 + 4] = segment.end().y();
            coordinates[i * 6 + 5] = segment.end().z();
        }
        return new PackedOutline(coordinates);
    }

    public int segmentCount() {
        return this.coordinates.length / 6;
    }

    public double coordinate(int index, int offset) {
        // Segment 2 at offset 4 reads element 16, the end y of the third segment; an out-of-range
        // index throws from the array access.
        return this.coordinates[index * 6 + offset];
    }
}
