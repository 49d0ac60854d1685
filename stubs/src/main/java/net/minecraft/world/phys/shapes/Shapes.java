// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape empty() { return new VoxelShape(List.of()); }
}
