// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.pipeline;

import java.util.List;

import net.minecraft.resources.Identifier;

/** How a draw is shaded; the stand-in keeps the settings and compiles nothing. */
public record RenderPipeline(Identifier getLocation, Identifier vertexShader, Identifier fragmentShader,
        List<String> samplers, boolean colorWrite) {
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return getLocation.toString();
    }

    public static final class Builder {
        /**
         * An unnamed builder gets this fixed name here, where the game's builder throws
         * IllegalStateException for a missing location.
         */
        private Identifier location = Identifier.withDefaultNamespace("pipeline/unnamed");
        private Identifier vertex = Identifier.withDefaultNamespace("core/position_color");
        private Identifier fragment = Identifier.withDefaultNamespace("core/position_color");
        private final java.util.ArrayList<String> samplers = new java.util.ArrayList<>();
        private boolean colorWrite = true;

        public Builder withLocation(Identifier location) { this.location = location; return this; }

        public Builder withVertexShader(Identifier shader) { vertex = shader; return this; }

        public Builder withFragmentShader(Identifier shader) { fragment = shader; return this; }

        public Builder withSampler(String sampler) { samplers.add(sampler); return this; }

        public Builder withColorWrite(boolean write) { colorWrite = write; return this; }

        public RenderPipeline build() {
            return new RenderPipeline(location, vertex, fragment, List.copyOf(samplers), colorWrite);
        }
    }
}
