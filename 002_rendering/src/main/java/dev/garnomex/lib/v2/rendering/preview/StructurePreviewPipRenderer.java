/*
 * Renders a sandbox level's blocks into a picture-in-picture texture. register ties State to this
 * renderer. The GUI submits a State carrying the level, a Y range, a view transform, a pixel
 * rectangle, a scale and an optional scissor. renderToTexture centres the view in the texture,
 * applies the scale and the transform, and draws each filled block inside the Y range at its own
 * position.
 */
package dev.garnomex.lib.v2.rendering.preview;

import dev.garnomex.lib.v2.rendering.preview.level.SandboxRenderLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.jspecify.annotations.Nullable;

/**
 * Draws a sandbox level's filled blocks in a Y range into the picture's texture.
 */
@EventBusSubscriber(modid = "anvillib_rendering", value = Dist.CLIENT)
public final class StructurePreviewPipRenderer
    extends PictureInPictureRenderer<StructurePreviewPipRenderer.State> {
  @SubscribeEvent
  public static void register(RegisterPictureInPictureRenderersEvent event) {
    // Registered once for the State class, so the GUI finds this renderer by the class of a
    // submitted state.
    event.register(State.class, StructurePreviewPipRenderer::new);
  }

  @Override
  public Class<State> getRenderStateClass() {
    return State.class;
  }

  @Override
  protected String getTextureLabel() {
    return "structure preview";
  }

  /**
   * The texture's centre is the view's origin; scale is pixels per block, and Y grows upward in
   * the transform but downward on screen.
   */
  @Override
  protected void renderToTexture(State state, Matrix4fStack pose) {
    var blocks = Minecraft.getInstance().getBlockRenderer();
    // A 200 by 160 rectangle moves the origin to (100, 80); the transform is applied after the
    // scale, so it works in block units.
    pose.translate((state.x1() - state.x0()) / 2f, (state.y1() - state.y0()) / 2f, 0)
        .scale(state.scale(), -state.scale(), state.scale())
        .mul(state.transform());
    for (var pos : state.level().getFilledBlocks()) {
      // lowestY is inclusive and highestYExclusive is not, so a range of 0 to 1 draws only the y =
      // 0 layer.
      if (pos.getY() < state.lowestY() || pos.getY() >= state.highestYExclusive()) {
        continue;
      }
      // Push and pop keep one block's translation from adding onto the next.
      pose.pushMatrix().translate(pos.getX(), pos.getY(), pos.getZ());
      blocks.renderSingleBlock(state.level().getBlockState(pos), pose, bufferSource);
      pose.popMatrix();
    }
  }

  public record State(
      SandboxRenderLevel level,
      int lowestY,
      int highestYExclusive,
      Matrix4f transform,
      int x0,
      int y0,
      int x1,
      int y1,
      float scale,
      @Nullable ScreenRectangle scissorArea
  ) implements PictureInPictureRenderState {
    /**
     * The pixel rectangle within the scissor, or null when none of it is visible.
     */
    @Override
    public @Nullable ScreenRectangle bounds() {
      // Turns corners into an origin and a size: (100, 40) to (300, 200) is 200 wide and 160 high.
      var rectangle = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
      // Without a scissor the full rectangle counts; a scissor that misses it entirely makes
      // intersection return null.
      return scissorArea == null ? rectangle : scissorArea.intersection(rectangle);
    }
  }
}
