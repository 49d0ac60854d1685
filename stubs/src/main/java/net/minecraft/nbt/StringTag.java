// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
    public Optional<String> asString() {
        return Optional.of(value);
    }

    @Override
    public Tag copy() {
        return this;
    }

    /**
     * Always uses double quotes; the game may pick single quotes.
     */
    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
