/*
 * Declares a contract through which a block supplies a Vec3 offset computed from its level,
 * position and state.
 */
package dev.telsano.garnomex.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface IRecipeResultOffsetBlock {
    Vec3 getOffset(Level level, BlockPos pos, BlockState state);
}
