// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        var point = pose.transformPosition(new Vector2f(x, y));
        return addVertex(point.x, point.y, 0);
    }
}
