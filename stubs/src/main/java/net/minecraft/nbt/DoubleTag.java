// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    @Override
    public String toString() {
        return value + "d";
    }
}
