// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.network.chat;

import org.jspecify.annotations.Nullable;

/** Only the text colour; an unset colour takes the outer one. */
public record Style(@Nullable Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style applyTo(Style outer) {
        return color == null ? outer : this;
    }
}
