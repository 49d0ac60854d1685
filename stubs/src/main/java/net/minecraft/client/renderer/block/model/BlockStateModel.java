// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.block.model;

import java.util.List;

/** A baked block-state model: its parts, each a list of quads with corners in block units. */
public record BlockStateModel(List<BlockModelPart> parts) {}
