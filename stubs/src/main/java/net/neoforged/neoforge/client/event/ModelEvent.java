// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.resources.model.ModelBakery;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    /** Posted when the models are baked, before they are used. */
    public static final class ModifyBakingResult extends ModelEvent {
        private final ModelBakery.BakingResult result;

        public ModifyBakingResult(ModelBakery.BakingResult result) {
            this.result = result;
        }

        public ModelBakery.BakingResult getBakingResult() {
            return result;
        }
    }

    /** Posted once the baked models are in use. */
    public static final class BakingCompleted extends ModelEvent {}
}
