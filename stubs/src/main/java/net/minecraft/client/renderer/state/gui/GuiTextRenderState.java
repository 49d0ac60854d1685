// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jspecify.annotations.Nullable;

public record GuiTextRenderState(String text, int x, int y, int color, @Nullable ScreenRectangle scissorArea) {}
