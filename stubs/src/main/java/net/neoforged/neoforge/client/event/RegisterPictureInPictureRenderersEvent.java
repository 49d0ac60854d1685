// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.neoforged.bus.api.Event;

public final class RegisterPictureInPictureRenderersEvent extends Event {
    private final Map<Class<?>, PictureInPictureRenderer<?>> renderers = new HashMap<>();

    public <T extends PictureInPictureRenderState> void register(Class<T> stateClass, Supplier<? extends PictureInPictureRenderer<T>> factory) {
        if (renderers.putIfAbsent(stateClass, factory.get()) != null) throw new IllegalStateException("Duplicate renderer for " + stateClass);
    }

    public Map<Class<?>, PictureInPictureRenderer<?>> renderers() { return renderers; }
}
