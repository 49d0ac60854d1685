/*
 * Immutable view settings; Lombok's @Value makes the fields private and final and adds getters,
 * equality and an all-fields constructor.
 */
package dev.garnomex.lib.v2.rendering.preview;

import lombok.Value;

/**
 * How the preview is seen: zoom 1 is ten pixels a block, rotations are in degrees.
 */
@Value
public class ViewportCameraRig {
  float zoom;
  float rotationX;
  float rotationY;
  float rotationZ;
}
