/*
 * Suppresses the screen background while a StructureGuiSession render is running, so the preview
 * draws over the game without the usual backdrop.
 */
package dev.garnomex.lib.v2.rendering.mixins.preview;

import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiSession;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class StructureGuiScreenMixin {
    @Inject(
            method = "extractBackground",
            at = @At("HEAD"),
            cancellable = true)
    private void anvillib$previewBackground(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci) {
        // The hook cancels at the head of the method, so no background is drawn during a preview
        // render. Calls made outside renderOnly draw the normal background.
        if (StructureGuiSession.isRendering()) ci.cancel();
    }
}
