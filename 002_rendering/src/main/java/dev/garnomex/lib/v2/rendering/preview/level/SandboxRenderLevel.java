/*
 * A separate Level that holds one placed structure for previewing. Package code calls
 * addFilledBlock and removeFilledBlock to keep the set of non-empty positions current, and readers
 * get it through getFilledBlocks. Block-entity tags captured from the template are kept apart
 * until restoreBlockEntitiesForInspection loads them into the block entities that placement
 * created.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * A level of its own for one placed structure: it tracks its filled blocks and keeps the
 * template's block-entity data until it is restored for inspection.
 */
public class SandboxRenderLevel extends Level {
  /**
   * Initialised before the constructor body runs, with this level as its owner.
   */
  private final SandboxChunkProvider chunkSource = new SandboxChunkProvider(this);
  /**
   * Insertion order, so scans such as the picker's are repeatable.
   */
  private final Set<BlockPos> filledBlocks = new LinkedHashSet<>();
  private final Bounds bounds;
  private final Map<BlockPos, CompoundTag> blockEntityData;

  SandboxRenderLevel(Bounds bounds, Map<BlockPos, CompoundTag> blockEntityData) {
    this.bounds = bounds;
    // Copied, so changes to the caller's map after construction have no effect.
    this.blockEntityData = Map.copyOf(blockEntityData);
  }

  @Override
  public SandboxChunkProvider getChunkSource() {
    return chunkSource;
  }

  public Set<BlockPos> getFilledBlocks() {
    // A read-only view, so callers see later adds and removes but cannot change the set.
    return Collections.unmodifiableSet(filledBlocks);
  }

  public Bounds getBounds() {
    return bounds;
  }

  /**
   * Queues the position and its six neighbours for the light engine.
   */
  public void refreshLightingAround(BlockPos pos) {
    var light = chunkSource.getLightEngine();
    light.checkBlock(pos);
    for (Direction direction : Direction.values()) {
      light.checkBlock(pos.relative(direction));
    }
  }

  void addFilledBlock(BlockPos pos) {
    // Stored as an immutable copy, so a mutable position the caller reuses cannot change the key
    // inside the set.
    filledBlocks.add(pos.immutable());
  }

  void removeFilledBlock(BlockPos pos) {
    filledBlocks.remove(pos);
  }

  /**
   * Loads the kept data into the block entities that placing the blocks created; data at a
   * position without a block entity is skipped.
   */
  public void restoreBlockEntitiesForInspection() {
    blockEntityData.forEach((pos, tag) -> {
      var blockEntity = getBlockEntity(pos);
      if (blockEntity != null) {
        // The kept tag is copied on each load, so it stays unchanged and a second restore starts
        // from the same data.
        blockEntity.loadWithComponents(tag.copy());
      }
    });
  }

  /**
   * The inclusive corners of the placed template.
   */
  public record Bounds(BlockPos min, BlockPos max) {
  }
}
