/*
 * Makes the recipe book report itself hidden while a StructureGuiSession render is in progress.
 * The hook answers false at the head of the visibility check, which skips the normal book-data
 * lookup. Outside such renders the check runs unchanged.
 */
package dev.garnomex.lib.v2.rendering.mixins.preview;

import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiSession;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeBookComponent.class)
public abstract class StructureGuiRecipeBookMixin {
    @Inject(
            method = "isVisibleAccordingToBookData",
            at = @At("HEAD"),
            cancellable = true)
    private void anvillib$hidePreviewRecipeBook(CallbackInfoReturnable<Boolean> cir) {
        if (StructureGuiSession.isRendering()) cir.setReturnValue(false);
    }
}
