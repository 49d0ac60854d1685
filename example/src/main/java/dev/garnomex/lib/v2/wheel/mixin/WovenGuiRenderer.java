package dev.garnomex.lib.v2.wheel.mixin;

/** Stands for the host's GUI renderer with the wheel's mixin woven in, whose handlers the example calls. */
public final class WovenGuiRenderer extends WheelPageRendererMixin {
}
