// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

/** A value of named binary data; toString gives its SNBT text. */
public interface Tag {
    Tag copy();
}
