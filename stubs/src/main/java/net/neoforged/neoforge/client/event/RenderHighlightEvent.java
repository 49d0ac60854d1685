// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before the host draws the outline of the targeted block; cancelling it keeps the host's outline out. */
public abstract class RenderHighlightEvent extends Event implements ICancellableEvent {
    private final BlockHitResult target;
    private final Camera camera;
    private final VertexConsumer lines;

    /**
     * The loader's event hands out a pose stack and a buffer source, not one line consumer, and
     * also carries the level renderer and frame timing.
     */
    protected RenderHighlightEvent(BlockHitResult target, Camera camera, VertexConsumer lines) {
        this.target = target;
        this.camera = camera;
        this.lines = lines;
    }

    public BlockHitResult getTarget() { return target; }

    public Camera getCamera() { return camera; }

    /** Lines in world units relative to the camera, two vertices a line. */
    public VertexConsumer getLines() { return lines; }

    public static final class Block extends RenderHighlightEvent {
        public Block(BlockHitResult target, Camera camera, VertexConsumer lines) {
            super(target, camera, lines);
        }
    }
}
