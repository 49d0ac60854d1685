// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import org.joml.Vector3fc;

public record BakedQuad(List<Vector3fc> positions) {}
