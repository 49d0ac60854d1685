/*
 * Drives the wheel screen against a fixed selection. A full frame is extracted and its last text
 * state is read back as the hint, so mode, pointing and scrolling can all be checked as strings. A
 * second test checks the hint wording directly. A third projects the directions with a camera
 * looking straight down to test picking, including a pivot behind the camera.
 */
package dev.garnomex.lib.v2.wheel.client.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.garnomex.lib.v2.wheel.api.WheelFocusSelection;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

class WheelScreenTest {
    /** Up holds the variants 0 to 2, east the plain entry 3, down the plain entry 4. */
    private static final WheelFocusSelection SELECTION = new WheelFocusSelection() {
        @Override
        public int select(Direction direction, int current) {
            return switch (direction) {
                // UP keeps a current variant in the range 0..2 and otherwise starts at 0, so
                // pointing up again never loses the chosen variant.
                case UP -> current >= 0 && current < 3 ? current : 0;
                case EAST -> 3;
                case DOWN -> 4;
                // -1 marks directions that hold no entry.
                default -> -1;
            };
        }

        @Override
        public int cycleVariant(int currentIndex, int step) {
            // Variants wrap with floorMod, so 0 stepped by -1 gives 2; plain entries stay as they
            // are.
            return currentIndex < 3 ? Math.floorMod(currentIndex + step, 3) : currentIndex;
        }

        @Override
        public Component variantLabel(int currentIndex) {
            return currentIndex < 3 ? Component.literal("v" + currentIndex) : null;
        }
    };

    private static String hint(WheelScreen screen, int mouseX, int mouseY) {
        var frame = new GuiRenderState();
        screen.extractRenderState(new GuiGraphicsExtractor(frame, screen.width, screen.height), mouseX, mouseY, 0);
        // The hint is the last state of the last stratum because the screen submits its hints
        // after everything else.
        return ((GuiTextRenderState) frame.strata.getLast().getLast()).text();
    }

    @Test
    void pointingPicksAnEntryScrollingChangesItsVariantAndCloseHandsItBack() {
        var minecraft = Minecraft.getInstance();
        // Camera at the origin with zero yaw and pitch, so the projected directions are the same
        // on every run.
        minecraft.gameRenderer.getMainCamera().setup(Vec3.ZERO, 0, 0);
        // Starts at -2 so the final assertion shows that the callback actually ran.
        var chosen = new int[] {-2};
        minecraft.setScreen(new WheelScreen(SELECTION, 3, index -> chosen[0] = index));
        var screen = (WheelScreen) minecraft.screen;
        int x = screen.width / 2, y = screen.height / 2;
        minecraft.setControlDown(false);
        // Without Ctrl, pointing is skipped and entry 3 stays selected.
        assertEquals("Scroll to adjust or Point to choose. Hold [Ctrl] to point", hint(screen, x, y - 40));
        minecraft.setControlDown(true);
        // With Ctrl, pointing 40 units above the centre moves the selection from plain entry 3 to
        // variant 0, whose label is v0.
        assertEquals("Point at an entry, Scroll to change it: v0", hint(screen, x, y - 40));
        // scrollY -1 steps by +1, from v0 to v1.
        screen.mouseScrolled(x, y - 40, 0, -1);
        assertEquals("Point at an entry, Scroll to change it: v1", hint(screen, x, y - 40));
        // Pointing 40 units right of the centre picks east, plain entry 3, which has no label.
        assertEquals("Point at an entry", hint(screen, x + 40, y));
        minecraft.setControlDown(false);
        // Closing hands back the last selection, 3, from the east pick.
        screen.onClose();
        assertEquals(3, chosen[0]);
    }

    @Test
    void hintsFollowTheMode() {
        assertEquals("Scroll through the pages or Point to choose. Hold [Ctrl] to point", WheelHints.message(true, false, SELECTION, 0).getString());
        assertEquals("Point at an entry", WheelHints.message(false, true, SELECTION, -1).getString());
        assertEquals("Scroll to adjust or Point to choose. Release [Ctrl] to stop pointing", WheelHints.message(false, true, null, 0).getString());
    }

    @Test
    void anAxisAtTheViewerPicksItsNearEndAtTheCentreAndNothingBehindTheCamera() {
        var directions = new WheelFocusDirections(SELECTION);
        var projection = new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9f, 0.05f, 1024);
        // Looking straight down, up points at the viewer and down away from it.
        var down = new Matrix4f(projection).rotate(new Quaternionf().rotationX((float) Math.toRadians(-90)).conjugate());
        // Pivot two units ahead, with half-extents 213 by 120 for a 427 by 240 GUI.
        directions.project(down, projection.transform(new Vector4f(0, 0, -2, 1)), 213, 120);
        // The exact centre lands on the near end of the up axis, which gives entry 0 when there is
        // no current selection.
        assertEquals(0, directions.pick(0, 0, -1));
        // A small offset below the centre already leaves that near end and finds down, entry 4.
        assertEquals(4, directions.pick(0, 10, -1));
        assertEquals(3, directions.pick(60, 0, -1));
        // A pivot with w = -1 lies behind the camera, so nothing is picked even far from the
        // centre.
        directions.project(down, new Vector4f(0, 0, 0, -1), 213, 120);
        assertEquals(-1, directions.pick(60, 0, -1));
    }
}
