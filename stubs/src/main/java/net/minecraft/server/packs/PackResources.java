// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.server.packs;

import java.nio.file.Path;

/** A resource pack read from a folder. */
public record PackResources(String packId, Path root) {}
