/*
 * Checks that forView cuts only seams, which are gaps between boxes thinner than the visibility
 * offset, and that a seam edge seen end-on is left whole.
 */
package dev.garnomex.lib.v2.cube.geometry;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SelectionTest {
    /**
     * In model units, relative to the block's origin.
     */
    private static final Vec3 CAMERA = new Vec3(24, 40, -20);

    private static Selection pair(double gap) {
        return Selection.bake(List.of(new AABB(0, 0, 0, 8, 8, 16), new AABB(8 + gap, 0, 0, 16, 16, 16)), 16);
    }

    @Test
    void onlyAGapThinnerThanTheOffsetIsASeam() {
        // A single box, touching boxes, and gaps of 0.1 and 1 all give the full outline instance
        // back, while a 0.05 gap gives a different one.
        for (var selection : List.of(Selection.bake(List.of(new AABB(0, 0, 0, 16, 8, 16)), 16), pair(0), pair(0.1), pair(1))) {
            assertSame(selection.outline(), selection.forView(CAMERA));
        }
        var seam = pair(0.05);
        assertNotSame(seam.outline(), seam.forView(CAMERA));
    }

    @Test
    void aSeamEdgePointingAtTheCameraStaysWhole() {
        // The camera lies on the line x = 8, y = 0, so the seam edge from (8, 0, 0) to (8, 0, 16)
        // points straight at it.
        var view = pair(0.05).forView(new Vec3(8, 0, 40));
        var whole = false;
        for (var i = 0; i < view.segmentCount(); i++) {
            whole |= view.coordinate(i, 0) == 8 && view.coordinate(i, 1) == 0 && view.coordinate(i, 2) == 0
                && view.coordinate(i, 3) == 8 && view.coordinate(i, 4) == 0 && view.coordinate(i, 5) == 16;
        }
        assertTrue(whole);
    }
}
