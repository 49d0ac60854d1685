/*
 * Defines a block entity that adds no fields or behaviour beyond what the base block entity
 * provides.
 */
package dev.telsano.garnomex.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerContainerBlockEntity extends BlockEntity{
    /**
     * The caller supplies the type, position and state, which go unchanged to the base
     * constructor.
     */
    public ShulkerContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
