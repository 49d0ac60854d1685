/*
 * Adds a per-instance opacity to each GUI item render state, which StructureGuiItemOpacity reads
 * back.
 */
package dev.garnomex.lib.v2.rendering.mixins.preview;

import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiItemOpacity;
import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiSession;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiItemRenderState.class)
public abstract class StructureGuiItemStateMixin implements StructureGuiItemOpacity {
    @Unique
    private float anvillib$opacity = 1.0F;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void anvillib$captureOpacity(CallbackInfo ci) {
        // The value is taken once, when the state is built. An item created inside
        // StructureGuiSession.renderOnly keeps that call's alpha, and any other item gets 1.
        this.anvillib$opacity = StructureGuiSession.opacity();
    }

    @Override
    public float anvillib$opacity() {
        return this.anvillib$opacity;
    }
}
