/*
 * Defines the begin and mask pipelines for wheel pages and registers both on the client when the
 * pipeline registration event fires. Both are static singletons, so page draws and the code that
 * splits GUI draws compare against the same instances.
 */
package dev.garnomex.lib.v2.wheel.client.init;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/// The wheel's render pipelines, told apart by identity where the GUI draws are split.
@EventBusSubscriber(modid = "anvillib_wheel", value = Dist.CLIENT)
public final class LibRenders {
    /// Only marks where a page starts; it writes no colour, so its 1x1 rectangle never shows.
    public static final RenderPipeline PAGE_BEGIN = RenderPipeline.builder()
        .withLocation(Identifier.fromNamespaceAndPath("anvillib_wheel", "pipeline/wheel_page_begin"))
        .withVertexShader(Identifier.withDefaultNamespace("core/position_color"))
        .withFragmentShader(Identifier.withDefaultNamespace("core/position_color"))
        .withColorWrite(false)
        .build();
    /// Composites the page target through the mask whose weights travel in the vertex colour.
    public static final RenderPipeline PAGE_MASK = RenderPipeline.builder()
        .withLocation(Identifier.fromNamespaceAndPath("anvillib_wheel", "pipeline/wheel_page_mask"))
        .withVertexShader(Identifier.fromNamespaceAndPath("anvillib_wheel", "core/wheel_page_mask"))
        .withFragmentShader(Identifier.fromNamespaceAndPath("anvillib_wheel", "core/wheel_page_mask"))
        .withSampler("Sampler0")
        .build();

    private LibRenders() {
    }

    /**
     * The annotation subscribes this handler on the client mod bus, so no manual registration call
     * is needed.
     */
    @SubscribeEvent
    public static void register(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(PAGE_BEGIN);
        event.registerPipeline(PAGE_MASK);
    }
}
