/*
 * Finds which sandbox block a line segment hits first and builds the tooltip rows for a block.
 * pick tests the segment against the outline shape of every filled block inside a Y band and keeps
 * the hit nearest the start. tooltip lists the block's name, its registry id, its position
 * relative to origin and its properties sorted by name.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.experimental.UtilityClass;
import lombok.val;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Finds the visually hit block without entering block-specific hit-logic.
 */
@UtilityClass
public class StructurePreviewPicker {
  @Nullable
  public static BlockPos pick(
      SandboxRenderLevel level,
      Vec3 start,
      Vec3 end,
      int lowestY,
      int highestYExclusive
  ) {
    @Nullable BlockPos closest = null;
    double closestDistance = Double.POSITIVE_INFINITY;
    for (BlockPos pos : level.getFilledBlocks()) {
      // The band is half-open: lowestY is included and highestYExclusive is not.
      if (pos.getY() < lowestY || pos.getY() >= highestYExclusive) {
        continue;
      }
      val state = level.getBlockState(pos);
      // && binds before ||, so an invisible block is skipped only when it holds no fluid.
      if (
          state.isAir()
              || state.getRenderShape() == RenderShape.INVISIBLE && state.getFluidState().isEmpty()
      ) {
        continue;
      }
      VoxelShape shape = state.getShape(level, pos);
      // Fluids do not contribute a shape, but still occupy their full grid cube.
      if (shape.isEmpty()) {
        shape = Shapes.block();
      }
      // clip offsets the shape to pos and returns null when the segment misses it.
      val result = shape.clip(start, end, pos);
      if (result == null) {
        continue;
      }
      // Squared distance orders hits the same as true distance. On ties, strict < keeps whichever
      // block came first in getFilledBlocks order.
      double distance = start.distanceToSqr(result.getLocation());
      if (distance < closestDistance) {
        // immutable() keeps the stored position fixed even if the iterated instance is mutable.
        closest = pos.immutable();
        closestDistance = distance;
      }
    }
    return closest;
  }

  public static List<Component> tooltip(
      SandboxRenderLevel level,
      BlockPos pos,
      BlockPos origin
  ) {
    val state = level.getBlockState(pos);
    val rows = new ArrayList<Component>();
    rows.add(state.getBlock().getName().copy().withStyle(ChatFormatting.GOLD));
    rows.add(Component.literal(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()).withStyle(ChatFormatting.GRAY));
    // For example, pos (12, 65, -3) with origin (10, 64, -5) is shown as 2, 1, 2.
    val local = pos.subtract(origin);
    rows.add(Component.translatable(
        "tooltip.anvillib_rendering.structure_preview.position",
        local.getX(),
        local.getY(),
        local.getZ()
    ));
    if (state.getProperties().isEmpty()) {
      rows.add(Component.translatable("tooltip.anvillib_rendering.structure_preview.empty_properties").withStyle(ChatFormatting.GRAY));
    } else {
      rows.add(Component.translatable("tooltip.anvillib_rendering.structure_preview.properties"));
      state.getProperties().stream()
          .sorted(Comparator.comparing(Property::getName))
          .forEach(property -> rows.add(propertyLine(state, property)));
    }
    return List.copyOf(rows);
  }

  /**
   * Binding T ties getValue's result to property.getName, which gives lines such as "facing =
   * north".
   */
  private static <T extends Comparable<T>> Component propertyLine(
      BlockState state,
      Property<T> property
  ) {
    return Component.literal(
            property.getName() + " = " + property.getName(state.getValue(property))
        )
        .withStyle(ChatFormatting.GRAY);
  }
}
