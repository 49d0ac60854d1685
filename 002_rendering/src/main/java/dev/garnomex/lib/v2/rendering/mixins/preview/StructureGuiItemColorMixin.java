/*
 * Mixin into GuiRenderer.render that replaces the colour argument, index 1, of each
 * submitBlitFromItemAtlas call. The new colour is a premultiplied colour built from the opacity
 * stored on the item's render state, so the item takes on that opacity.
 */
package dev.garnomex.lib.v2.rendering.mixins.preview;

import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiItemOpacity;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(GuiRenderer.class)
public abstract class StructureGuiItemColorMixin {
    /**
     * A GUI item is drawn in the colour of the opacity its state captured, so items of a fading
     * preview fade with it.
     */
    @ModifyArg(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/render/GuiRenderer;submitBlitFromItemAtlas"
                            + "(Lnet/minecraft/client/renderer/state/gui/GuiItemRenderState;I)V"),
            index = 1)
    private int anvillib$fadeItem(GuiItemRenderState item, int color) {
        // The incoming colour is ignored; the cast needs every GuiItemRenderState to implement
        // StructureGuiItemOpacity, or it throws ClassCastException.
        return StructureGuiItemOpacity.premultipliedColor(
                ((StructureGuiItemOpacity) item).anvillib$opacity());
    }
}
