// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

/** Literal text, or a translation key resolved through Language with its arguments, then the siblings. */
public final class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final @Nullable String text;
    private final @Nullable String key;
    private final @Nullable String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    private String contents() {
        if (text != null) return text;
        var format = Language.getInstance().getOrDefault(key, fallback == null ? key : fallback);
        var matcher = ARGUMENT.matcher(format);
        var next = new int[1];
        return matcher.replaceAll(match -> {
            if (match.group().equals("%%")) return "%";
            var index = match.group(1) == null ? next[0]++ : Integer.parseInt(match.group(1)) - 1;
            // A missing argument becomes empty text here; the game instead rejects the format and
            // shows the translated text unformatted.
            var arg = index < args.length ? args[index] : "";
            return Matcher.quoteReplacement(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        });
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style outer) {
        var own = style.applyTo(outer);
        var result = consumer.accept(own, contents());
        for (var sibling : siblings) {
            if (result.isPresent()) return result;
            result = sibling.visit(consumer, own);
        }
        return result;
    }

    @Override
    public String getString() {
        var builder = new StringBuilder();
        visit((style, value) -> { builder.append(value); return Optional.empty(); }, Style.EMPTY);
        return builder.toString();
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        var copy = new MutableComponent(text, key, fallback, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return withColor(formatting.getColor());
    }

    public MutableComponent withColor(int color) {
        return withStyle(new Style(color));
    }

    /**
     * Gives the plain text; the game's toString prints a debug form with contents, siblings and
     * style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
