// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public final class RegisterRenderPipelinesEvent extends Event {
    private final List<RenderPipeline> pipelines = new ArrayList<>();

    public void registerPipeline(RenderPipeline pipeline) { pipelines.add(pipeline); }

    public List<RenderPipeline> pipelines() { return pipelines; }
}
