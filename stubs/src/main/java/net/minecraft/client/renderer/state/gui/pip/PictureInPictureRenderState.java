// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jspecify.annotations.Nullable;

/** A picture drawn offscreen by its renderer and shown in the pixel rectangle x0..x1, y0..y1. */
public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();

    float scale();

    @Nullable ScreenRectangle scissorArea();

    @Nullable ScreenRectangle bounds();
}
