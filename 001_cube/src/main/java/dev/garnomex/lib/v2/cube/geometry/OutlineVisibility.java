/*
 * Finds thin seams where two nearby convex shapes of a selection face each other across a narrow
 * gap, and hides the parts of an outline along those seams that look interior from a given camera.
 * build runs once per outline: for each segment it records, as sorted parameter ranges within 0 to
 * 1, where the segment runs through such a gap between parallel faces. forView then projects each
 * shape into a cone of silhouette planes around the camera, hides only seam ranges whose two sides
 * both fall inside some cone, and splits the segments around them. forView looks up seams by
 * segment index, so its outline has to list segments in the order given to build.
 */
package dev.garnomex.lib.v2.cube.geometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class OutlineVisibility {
    /**
     * Scaled by unitsPerBlock in build, this gives the widest gap between facing planes that still
     * counts as a seam and the padding of each segment's search box.
     */
    private static final double OFFSET = .00625;
    private static final double EPSILON = 2e-7;
    /**
     * Shared by projection, plane tests and interval intersection within one forView call;
     * exceeding it makes forView return the outline unchanged.
     */
    private static final int MAX_VIEW_OPERATIONS = 200000;

    private final List<ConvexShape> shapes;
    private final double distanceEpsilon;
    private final List<List<Interval>> seams;

    private OutlineVisibility(
        List<ConvexShape> shapes,
        List<List<Interval>> seams,
        double distanceEpsilon
    ) {
        this.shapes = shapes;
        this.distanceEpsilon = distanceEpsilon;
        this.seams = seams;
    }

    static OutlineVisibility build(
        SelectionGeometry geometry,
        List<OutlineBuilder.Segment> segments,
        Runnable step
    ) {
        var seams = new ArrayList<List<Interval>>(segments.size());
        var any = false;
        var offset = OFFSET * geometry.unitsPerBlock();
        var epsilon = EPSILON * geometry.unitsPerBlock();
        for (var segment : segments) {
            // step is invoked before each unit of work, including each face test inside clipShape.
            step.run();
            var intervals = new ArrayList<Interval>();
            var nearby = geometry.intersecting(
                new AABB(segment.start(), segment.end()).inflate(offset)
            );
            for (var i = 0; i < nearby.size(); i++) {
                for (var j = i + 1; j < nearby.size(); j++) {
                    var first = nearby.get(i);
                    var second = nearby.get(j);
                    for (var a : first.faces()) {
                        for (var b : second.faces()) {
                            step.run();
                            var alignment = a.normal().dot(b.normal());
                            // Only parallel or opposite faces can bound a seam; otherOffset
                            // restates b's plane along a's normal, e.g. normals (1,0,0) and
                            // (-1,0,0) with offsets 8 and -8.05 give otherOffset 8.05 and distance
                            // 0.05.
                            if (Math.abs(alignment) < 0.9999999999) continue;
                            var otherOffset = Math.copySign(1, alignment) * b.planeOffset();
                            var distance = Math.abs(a.planeOffset() - otherOffset);
                            // Coplanar faces and gaps as wide as offset are not seams; with
                            // unitsPerBlock 16, offset is 0.1 and the example's 0.05 is kept.
                            if (
                                distance <= epsilon
                                    || distance >= offset - epsilon
                            ) continue;
                            var low = Math.min(a.planeOffset(), otherOffset) - epsilon;
                            var high = Math.max(a.planeOffset(), otherOffset) + epsilon;
                            // t runs from the segment start (0) to its end (1); the two clips keep
                            // the part whose projection on a's normal lies between low and high,
                            // the slab between the faces.
                            var interval = new Interval(0, 1);
                            interval = clip(
                                interval,
                                a.normal().dot(segment.start()) - high,
                                a.normal().dot(segment.end()) - high
                            );
                            interval = clip(
                                interval,
                                low - a.normal().dot(segment.start()),
                                low - a.normal().dot(segment.end())
                            );
                            // The slab alone reaches along the whole planes, so the range is also
                            // limited to where the segment lies beside each of the two shapes.
                            interval = clipShape(
                                interval,
                                segment,
                                first,
                                a.normal(),
                                distance,
                                epsilon,
                                step
                            );
                            interval = clipShape(
                                interval,
                                segment,
                                second,
                                a.normal(),
                                distance,
                                epsilon,
                                step
                            );

                            if (interval.valid()) intervals.add(interval);
                        }
                    }
                }
            }

            var merged = merge(intervals);
            seams.add(merged);
            any |= !merged.isEmpty();
        }
        // Shapes are kept only if some segment has a seam; otherwise forView has nothing to hide
        // and returns at once.
        return new OutlineVisibility(
            any ? geometry.shapes() : List.of(),
            List.copyOf(seams),
            epsilon
        );
    }

    private static Interval clipShape(
        Interval interval,
        OutlineBuilder.Segment segment,
        ConvexShape shape,
        Vec3 normal,
        double distance,
        double epsilon,
        Runnable step
    ) {
        for (var face : shape.faces()) {
            step.run();
            if (!interval.valid()) break;
            // Each face is loosened by the gap width projected on its normal plus epsilon, so a
            // point just across the gap still counts as beside the shape; a face perpendicular to
            // the seam gets only epsilon.
            var allowance = Math.abs(face.normal().dot(normal)) * distance + epsilon;
            interval = clip(
                interval,
                face.signedDistance(segment.start()) - allowance,
                face.signedDistance(segment.end()) - allowance
            );
        }
        return interval;
    }

    long estimatedBytes() {
        // e.g. two segments holding three intervals in all give 72 + 64 + 120 = 256.
        return 72L + this.seams.size() * 32L
            + this.seams.stream().mapToLong(list -> list.size() * 40L).sum();
    }

    PackedOutline forView(PackedOutline outline, Vec3 camera) {
        if (this.shapes.isEmpty()) return outline;
        var work = new Work();
        try {
            var cones = new ArrayList<List<Vec3>>(this.shapes.size());
            for (var shape : this.shapes) {
                cones.add(project(shape, camera, work, this.distanceEpsilon));
            }

            var visible = new ArrayList<OutlineBuilder.Segment>();
            for (var index = 0; index < outline.segmentCount(); index++) {
                work.step();
                var start = point(outline, index, 0);
                var end = point(outline, index, 3);
                List<Interval> hidden = new ArrayList<>();
                if (!this.seams.get(index).isEmpty()) {
                    // side is the unit normal of the plane through the camera and the segment;
                    // lengthSqr stays below .5 when normalize gave a zero vector, as for a segment
                    // aimed at the camera, and such segments stay whole.
                    var side = start.subtract(camera).cross(end.subtract(start)).normalize();
                    if (side.lengthSqr() > .5) {
                        var left = new ArrayList<Interval>();
                        var right = new ArrayList<Interval>();
                        for (var cone : cones) {
                            var coverage = new Interval(0, 1);
                            var coversLeft = true;
                            var coversRight = true;
                            for (var plane : cone) {
                                work.step();
                                var a = plane.dot(start.subtract(camera));
                                var b = plane.dot(end.subtract(camera));
                                // A silhouette plane containing the segment cannot cut it; instead
                                // its normal, which points away from the shape, shows which side
                                // of the segment the cone lies on, and the side it points toward
                                // is marked uncovered.
                                if (Math.abs(a) <= this.distanceEpsilon && Math.abs(b) <= this.distanceEpsilon) {
                                    var direction = plane.dot(side);
                                    if (direction > EPSILON) {
                                        coversLeft = false;
                                    }
                                    if (direction < -EPSILON) {
                                        coversRight = false;
                                    }
                                } else {
                                    // Keeps the range where the segment is on the shape's side of
                                    // this plane; once that range is empty the remaining planes
                                    // are skipped.
                                    coverage = clip(coverage, a, b);
                                }
                                if (!coverage.valid()) break;
                            }
                            if (coverage.valid()) {
                                if (coversLeft) left.add(coverage);
                                if (coversRight) right.add(coverage);
                            }
                        }

                        // interior is where both sides of the segment are covered by some cone,
                        // possibly of different shapes, so there the line appears inside the
                        // combined silhouette; only seam ranges within it are hidden.
                        var interior = intersect(merge(left), merge(right), work);
                        hidden = intersect(this.seams.get(index), interior, work);
                    }
                }

                // hidden is sorted and disjoint, so walking it emits the gaps between ranges, e.g.
                // hidden [0.3, 0.6] yields pieces 0 to 0.3 and 0.6 to 1.
                var cursor = 0.;
                for (var interval : hidden) {
                    append(visible, start, end, cursor, interval.minimum());
                    cursor = interval.maximum();
                }
                append(visible, start, end, cursor, 1.);
            }
            return PackedOutline.of(visible);
        } catch (ViewBudgetExceeded exception) {
            return outline;
        }
    }

    private static Vec3 point(PackedOutline outline, int index, int offset) {
        return new Vec3(
            outline.coordinate(index, offset),
            outline.coordinate(index, offset + 1),
            outline.coordinate(index, offset + 2)
        );
    }

    private static void append(
        List<OutlineBuilder.Segment> output,
        Vec3 start,
        Vec3 end,
        double low,
        double high
    ) {
        if (high - low <= EPSILON) return;
        if (output.size() >= 4096) throw new ViewBudgetExceeded();
        output.add(new OutlineBuilder.Segment(
            start.lerp(end, low),
            start.lerp(end, high)
        ));
    }

    private static List<Vec3> project(
        ConvexShape shape,
        Vec3 camera,
        Work work,
        double epsilon
    ) {
        var planes = new ArrayList<Vec3>();
        for (var edge : shape.edges()) {
            work.step();
            // normal is perpendicular to the plane through the camera and this edge; an edge
            // pointing at the camera gives a near-zero vector and is skipped.
            var normal = edge.start().subtract(camera).cross(edge.end().subtract(camera));
            if (normal.lengthSqr() < 1e-20) continue;
            normal = normal.normalize();
            var min = Double.POSITIVE_INFINITY;
            var max = Double.NEGATIVE_INFINITY;
            for (var vertex : shape.vertices()) {
                work.step();
                var distance = normal.dot(vertex.subtract(camera));
                min = Math.min(min, distance);
                max = Math.max(max, distance);
            }
            // An edge bounds the silhouette only when every vertex lies on one side of that plane;
            // the normal is flipped as needed so the shape sits on its non-positive side, and
            // edges the shape straddles are dropped.
            if (max <= epsilon && min < -epsilon) {
                planes.add(normal);
            } else if (min >= -epsilon && max > epsilon) {
                planes.add(normal.scale(-1));
            }
        }
        return planes;
    }

    /**
     * Keeps the part of the range where the linear function running from start at t=0 to end at
     * t=1 is not positive; e.g. start 2 and end -2 cut at 0.5 and keep from 0.5 on, while two
     * positive values give an empty range.
     */
    private static Interval clip(Interval interval, double start, double end) {
        if (!interval.valid()) return interval;
        if (start <= 0 && end <= 0) return interval;
        if (start > 0 && end > 0) return new Interval(1, 0);
        var cut = start / (start - end);
        return start > 0
            ? new Interval(
                Math.max(interval.minimum(), cut),
                interval.maximum()
            )
            : new Interval(
                interval.minimum(),
                Math.min(interval.maximum(), cut)
            );
    }

    /**
     * Sorts the given list in place, so it must be mutable, then joins ranges that overlap or lie
     * within EPSILON of each other.
     */
    private static List<Interval> merge(List<Interval> intervals) {
        if (intervals.isEmpty()) return List.of();
        intervals.sort(Comparator.comparingDouble(Interval::minimum));
        var result = new ArrayList<Interval>();
        var current = intervals.getFirst();
        for (var i = 1; i < intervals.size(); i++) {
            var next = intervals.get(i);
            if (next.minimum() <= current.maximum() + EPSILON) {
                current = new Interval(
                    current.minimum(),
                    Math.max(current.maximum(), next.maximum())
                );
            } else {
                result.add(current);
                current = next;
            }
        }
        result.add(current);
        return List.copyOf(result);
    }

    /**
     * Both inputs must be sorted and disjoint; the index of whichever range ends first advances,
     * so each pair is compared at most once.
     */
    private static List<Interval> intersect(
        List<Interval> first,
        List<Interval> second,
        Work work
    ) {
        var result = new ArrayList<Interval>();
        var a = 0;
        var b = 0;
        while (a < first.size() && b < second.size()) {
            work.step();
            var x = first.get(a);
            var y = second.get(b);
            var overlap = new Interval(
                Math.max(x.minimum(), y.minimum()),
                Math.min(x.maximum(), y.maximum())
            );
            if (overlap.valid()) result.add(overlap);
            if (x.maximum() < y.maximum()) {
                a++;
            } else {
                b++;
            }
        }
        return result;
    }

    private record Interval(double minimum, double maximum) {
        boolean valid() {
            // Ranges of length EPSILON or less count as empty, which is how clip represents a
            // fully cut range as (1, 0).
            return this.maximum - this.minimum > EPSILON;
        }
    }

    private static final class Work {
        private int operations;

        void step() {
            if (++this.operations > MAX_VIEW_OPERATIONS) {
                throw new ViewBudgetExceeded();
            }
        }
    }

    private static final class ViewBudgetExceeded extends RuntimeException {
        private ViewBudgetExceeded() {
            // Suppression and stack trace are disabled, so throwing it on every exceeded budget
            // stays cheap.
            super("Outline view budget exceeded", null, false, false);
        }
    }
}
