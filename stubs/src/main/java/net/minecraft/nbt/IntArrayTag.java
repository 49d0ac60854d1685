// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override
    public Tag copy() {
        return new IntArrayTag(getAsIntArray.clone());
    }

    @Override
    public String toString() {
        var joiner = new StringJoiner(",", "[I;", "]");
        for (var value : getAsIntArray) joiner.add(value + "");
        return joiner.toString();
    }
}
