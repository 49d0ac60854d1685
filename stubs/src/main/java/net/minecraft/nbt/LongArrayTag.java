// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public record LongArrayTag(long[] getAsLongArray) implements Tag {
    @Override
    public Tag copy() {
        return new LongArrayTag(getAsLongArray.clone());
    }

    @Override
    public String toString() {
        var joiner = new StringJoiner(",", "[L;", "]");
        for (var value : getAsLongArray) joiner.add(value + "L");
        return joiner.toString();
    }
}
