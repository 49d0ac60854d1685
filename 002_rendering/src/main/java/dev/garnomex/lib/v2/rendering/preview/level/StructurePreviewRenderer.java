/*
 * A lazily created single instance that maps between sandbox block space and the preview viewport.
 * render reads the scale and offset of the current GUI pose, turns the viewport into a pixel
 * rectangle and submits a picture-in-picture state. pick inverts the same camera transform to cast
 * a ray under the mouse into StructurePreviewPicker. projectCenter runs the transform forward to
 * place a block's center on screen. All three build the transform with createTransform and use 10
 * pixels per block times the rig's zoom, so their results agree.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import dev.garnomex.lib.v2.rendering.preview.StructurePreviewPipRenderer;
import dev.garnomex.lib.v2.rendering.preview.ViewportCameraRig;

import lombok.val;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public final class StructurePreviewRenderer {
  private static @Nullable StructurePreviewRenderer instance;

  public static StructurePreviewRenderer getInstance() {
    if (instance == null) {
      instance = new StructurePreviewRenderer();
    }
    return instance;
  }

  public void render(
      SandboxRenderLevel level,
      ViewportCameraRig cameraRig,
      GuiGraphicsExtractor graphics,
      int width,
      int height,
      int lowestY,
      int highestYExclusive,
      float panX,
      float panY,
      float zoom
  ) {
    // The scale is the longer of the pose's two 2D basis vectors, for example 2 for a pose scaled
    // by 2. A zero scale or an empty viewport submits nothing.
    float scale = (float) Math.hypot(graphics.pose().m00(), graphics.pose().m01());
    scale = Math.max(scale, (float) Math.hypot(graphics.pose().m10(), graphics.pose().m11()));
    if (scale <= 0.0f || width <= 0 || height <= 0) {
      return;
    }
    float pixelsPerBlock = 10.0f * cameraRig.getZoom();
    val matrix = createTransform(cameraRig, panX, panY);
    int x0 = Math.round(graphics.pose().m20());
    int y0 = Math.round(graphics.pose().m21());
    // The size is clamped to 8192 GUI units before scaling and kept to at least one pixel. For
    // example, x0 10, width 200 and scale 2 give x1 410.
    int x1 = x0 + Math.max(1, Math.round(Math.min(width, 8192) * scale));
    int y1 = y0 + Math.max(1, Math.round(Math.min(height, 8192) * scale));
    val state = new StructurePreviewPipRenderer.State(
        level,
        lowestY,
        highestYExclusive,
        matrix,
        x0,
        y0,
        x1,
        y1,
        pixelsPerBlock * scale,
        graphics.peekScissorStack()
    );
    // Do not submit a no-op state when the frame has no visible bounds.
    if (state.bounds() != null) {
      graphics.submitPictureInPictureRenderState(state);
    }
  }

  @Nullable
  public BlockPos pick(
      SandboxRenderLevel level,
      ViewportCameraRig cameraRig,
      int width,
      int height,
      double mouseX,
      double mouseY,
      int lowestY,
      int highestYExclusive,
      float panX,
      float panY
  ) {
    float pixelsPerBlock = 10.0f * cameraRig.getZoom();
    if (pixelsPerBlock <= 0.0f || width <= 0 || height <= 0) {
      return null;
    }
    val inverse = createTransform(cameraRig, panX, panY).invert();
    // Screen Y grows downward, the preview transform's Y grows upward.
    float localX = (float) (mouseX - width / 2.0) / pixelsPerBlock;
    // For example, with width 200, mouseX 150 and zoom 1, localX = 50 / 10 = 5 blocks right of
    // center.
    float localY = (float) (height / 2.0 - mouseY) / pixelsPerBlock;
    val bounds = level.getBounds();
    // Rotation keeps lengths and the pan has no Z part, so every point within the bounds lands
    // with |z| at most this length. The segment from +far to -far therefore spans the whole
    // structure in depth, and it starts on the +Z side that pick measures distance from.
    float farDistance = new Vector3f(
        Math.max(Math.abs(bounds.min().getX()), Math.abs(bounds.max().getX())),
        Math.max(Math.abs(bounds.min().getY()), Math.abs(bounds.max().getY())),
        Math.max(Math.abs(bounds.min().getZ()), Math.abs(bounds.max().getZ()))
    ).length() + 2.0f;
    val nearWorld = inverse.transformPosition(new Vector3f(localX, localY, farDistance));
    val farWorld = inverse.transformPosition(new Vector3f(localX, localY, -farDistance));
    return StructurePreviewPicker.pick(
        level,
        new Vec3(nearWorld),
        new Vec3(farWorld),
        lowestY,
        highestYExclusive
    );
  }

  public Vector2f projectCenter(
      BlockPos pos,
      ViewportCameraRig cameraRig,
      int width,
      int height,
      float panX,
      float panY
  ) {
    Vector3f center = createTransform(cameraRig, panX, panY)
        .transformPosition(new Vector3f(pos.getX() + 0.5f, pos.getY() + 0.5f, pos.getZ() + 0.5f));
    float pixelsPerBlock = 10.0f * cameraRig.getZoom();
    // For example, a center mapped to (2, 1) at zoom 1 in a 200 by 100 viewport lands at (120,
    // 40).
    return new Vector2f(width / 2.0f + center.x * pixelsPerBlock,
        height / 2.0f - center.y * pixelsPerBlock);
  }

  private static Matrix4f createTransform(
      ViewportCameraRig cameraRig,
      float panX,
      float panY
  ) {
    // Dividing pan pixels by this gives blocks; for example, panX 20 at zoom 2 is one block.
    float pixelsPerBlock = 10.0f * cameraRig.getZoom();
    // Pan is given in pixels and converted to block units. Points are rotated about Y, then X,
    // then Z, then panned.
    return new Matrix4f()
        .translate(panX / pixelsPerBlock, panY / pixelsPerBlock, 0.0f)
        .rotateZ(Mth.DEG_TO_RAD * cameraRig.getRotationZ())
        .rotateX(Mth.DEG_TO_RAD * cameraRig.getRotationX())
        .rotateY(Mth.DEG_TO_RAD * cameraRig.getRotationY());
  }

}
