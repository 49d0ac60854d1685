// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter();

    public StringSplitter getSplitter() {
        return splitter;
    }

    public List<FormattedCharSequence> split(FormattedText text, int width) {
        return splitter.splitLines(text, width, Style.EMPTY).stream()
            .map(line -> new FormattedCharSequence(((Component) line).getString())).toList();
    }

    /**
     * Counts six pixels per character, where the game's Font adds up the advance of each glyph.
     */
    public int width(String text) {
        return text.length() * StringSplitter.CHARACTER_WIDTH;
    }
}
