/*
 * Checks the depth curves of the page layer. Offset grows and levels off, and scale shrinks with
 * depth. At depth 1.5, opacity still shows with two pages but is zero with only one.
 */
package dev.garnomex.lib.v2.wheel.client.gui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WheelPageLayerTest {
    @Test
    void depthMovesShrinksAndFadesAPage() {
        assertEquals(0.575f, WheelPageLayer.offset(0.5f), 1e-6f);
        assertEquals(1.46f, WheelPageLayer.offset(1.5f), 1e-6f);
        assertEquals(1.77f, WheelPageLayer.offset(5f), 1e-6f);
        assertEquals(0.765f, WheelPageLayer.scale(0.5f), 1e-6f);
        assertEquals(0.33f, WheelPageLayer.scale(3f), 1e-6f);
        assertEquals(0.415f, WheelPageLayer.opacity(1.5f, 2), 1e-6f);
        assertEquals(0f, WheelPageLayer.opacity(1.5f, 1), 1e-6f);
    }
}
