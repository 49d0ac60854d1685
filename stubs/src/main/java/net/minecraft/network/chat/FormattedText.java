// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Hands each piece of text with its style to the consumer until one returns a value. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
