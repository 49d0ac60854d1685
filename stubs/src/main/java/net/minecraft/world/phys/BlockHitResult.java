// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Carries no hit face or inside flag, which the game's hit result has.
 */
public record BlockHitResult(Vec3 getLocation, BlockPos getBlockPos) {}
