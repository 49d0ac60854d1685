// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.textures;

import java.util.ArrayList;
import java.util.List;

/** Renders nothing: keeps a line for each clear, copy and draw that it receives. */
public final class GpuTexture {
    private final String label;
    public final List<String> log = new ArrayList<>();
    private boolean closed;

    public GpuTexture(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void write(String operation) {
        if (closed) throw new IllegalStateException("Texture " + label + " is closed");
        log.add(operation);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
