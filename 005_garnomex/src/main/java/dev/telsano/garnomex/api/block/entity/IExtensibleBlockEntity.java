package dev.telsano.garnomex.api.block.entity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * @param <T> the type of the block entity to extend.
 */
public interface IExtensibleBlockEntity<T extends BlockEntity> {
  /**
   * Get the type of the block entity being extended.
   */
  BlockEntityType<T> getThatType();

  /**
   * Extend the given block entity.
   */
  void extend(T blockEntity);
}
