/*
 * Holds the values a portal block entity renderer reads: an open flag, a facing direction and two
 * gate model states, each with Lombok-generated getters and setters.
 */
package dev.telsano.garnomex.client.renderer.blockentity.state;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;

public class PortalRenderState extends BlockEntityRenderState {
    /**
     * Starts false and facing starts null until a setter runs.
     */
    @Setter
    @Getter
    private boolean open;
    @Setter
    @Getter
    private Direction facing;
    @Setter
    @Getter
    private BlockModelRenderState gateModel;
    @Setter
    @Getter
    private BlockModelRenderState gateOpenModel;
}
