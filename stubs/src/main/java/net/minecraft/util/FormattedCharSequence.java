// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.util;

/** One laid-out line of text. */
public record FormattedCharSequence(String text) {}
