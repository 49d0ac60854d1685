// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Wraps styled text at spaces to a width, each character six pixels wide. */
public final class StringSplitter {
    public static final int CHARACTER_WIDTH = 6;

    public List<FormattedText> splitLines(FormattedText text, int width, Style style) {
        var chars = new StringBuilder();
        var styles = new ArrayList<Style>();
        text.visit((pieceStyle, value) -> {
            chars.append(value);
            value.chars().forEach(c -> styles.add(pieceStyle));
            return Optional.empty();
        }, style);
        var lines = new ArrayList<FormattedText>();
        // Every character counts as six pixels whatever its style, unlike the game's splitter,
        // where a bold character takes one pixel more.
        var max = Math.max(1, width / CHARACTER_WIDTH);
        var start = 0;
        while (start < chars.length()) {
            var newline = chars.indexOf("\n", start);
            var end = Math.min(chars.length(), start + max);
            if (newline >= 0 && newline < end) {
                end = newline;
            } else if (end < chars.length()) {
                var space = chars.lastIndexOf(" ", end);
                if (space > start) end = space;
            }
            lines.add(line(chars, styles, start, end));
            start = end < chars.length() && " \n".indexOf(chars.charAt(end)) >= 0 ? end + 1 : end;
        }
        return lines;
    }

    private static Component line(CharSequence chars, List<Style> styles, int start, int end) {
        MutableComponent line = Component.empty();
        for (var run = start; run < end;) {
            var next = run;
            while (next < end && styles.get(next).equals(styles.get(run))) next++;
            line.append(Component.literal(chars.subSequence(run, next).toString()).withStyle(styles.get(run)));
            run = next;
        }
        return line;
    }
}
