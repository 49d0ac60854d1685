package dev.garnomex.lib.v2.wheel.api;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/// Chooses entries by pointing in 3D and can adjust one entry by scrolling.
@FunctionalInterface
public interface WheelFocusSelection {
    /// Returns the entry in the requested direction.
    /// The [direction][Direction] is a basis vector in the wheel's local perspective.
    ///
    /// @param direction the projected wheel axis
    /// @param current the current index
    /// @return the selected index, or a negative value for none
    int select(Direction direction, int current);

    /// Returns the entry index after scrolling through its variants by the given step.
    default int cycleVariant(int currentIndex, int step) {
        // Keeps the index unchanged, so scrolling does nothing unless an implementation overrides
        // this.
        return currentIndex;
    }

    /// Describes the currently selected entry's variant.
    default @Nullable Component variantLabel(int currentIndex) {
        // Null means the entry has no variant, and the hints then show the plain direction text.
        return null;
    }
}
