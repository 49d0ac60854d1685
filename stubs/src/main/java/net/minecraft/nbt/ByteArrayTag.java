// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.StringJoiner;

public record ByteArrayTag(byte[] getAsByteArray) implements Tag {
    @Override
    public Tag copy() {
        return new ByteArrayTag(getAsByteArray.clone());
    }

    @Override
    public String toString() {
        var joiner = new StringJoiner(",", "[B;", "]");
        for (var value : getAsByteArray) joiner.add(value + "b");
        return joiner.toString();
    }
}
