// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    private VertexFormat() {}

    public enum IndexType { SHORT, INT }
}
