// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public final class ModelBakery {
    private ModelBakery() {}

    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {}
}
