// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    @Override
    default Tag copy() {
        return this;
    }
}
