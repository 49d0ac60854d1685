/*
 * Builds a SandboxRenderLevel for a template at a placement corner, and computes the corner that
 * centres a template on the origin.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import lombok.experimental.UtilityClass;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

@UtilityClass
public class StructureSandboxFactory {
  /**
   * The corner that centres the template about the origin; a 5x3x4 template gets (-2, -1, -2).
   */
  public static BlockPos centeredPlacement(StructureTemplate template) {
    var size = template.getSize();
    // Integer division truncates toward zero, so a 2x2x2 template gets (-1, -1, -1).
    return new BlockPos(-size.getX() / 2, -size.getY() / 2, -size.getZ() / 2);
  }

  /**
   * Returns null without a client level or when the template places no block.
   */
  @Nullable
  public static SandboxRenderLevel create(
      @Nullable Level source,
      StructureTemplate template,
      BlockPos placement
  ) {
    if (source == null) {
      return null;
    }
    var size = template.getSize();
    var level = new SandboxRenderLevel(
        new SandboxRenderLevel.Bounds(
            placement,
            placement.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1)
        ),
        StructureBlockEntityDetails.capture(template.save(new CompoundTag()), placement)
    );
    // When placing reports failure, as it does for an empty template, the new level is dropped and
    // null is returned.
    return template.placeInWorld(level, placement, Block.UPDATE_ALL) ? level : null;
  }
}
