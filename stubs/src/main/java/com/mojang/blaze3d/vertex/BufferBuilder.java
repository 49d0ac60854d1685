// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Keeps the vertices it is given: x, y, z and ARGB colour. */
public final class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new float[] {x, y, z, -1});
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        vertices.getLast()[3] = argb;
        return this;
    }
}
