// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.block.model;

import java.util.List;

public record BlockModelPart(List<BakedQuad> quads) {}
