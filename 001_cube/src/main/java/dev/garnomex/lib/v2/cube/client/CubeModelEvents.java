/*
 * Rebuilds cube selection data on each model bake through two events that share the static pending
 * fields. prepare loads the rules and bakes a snapshot from the block state models, and apply
 * installs both and then resets them to empty, so an apply with no prior prepare installs an empty
 * snapshot.
 */
package dev.garnomex.lib.v2.cube.client;

import dev.garnomex.lib.v2.cube.client.model.ModelSelections;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "anvillib_cube", value = Dist.CLIENT)
public final class CubeModelEvents {
    private static CubeSelectionRules pendingRules = CubeSelectionRules.EMPTY;
    private static ModelSelections.Snapshot pending = new ModelSelections.Snapshot(Map.of(), 0, 0);

    private CubeModelEvents() {}

    /**
     * Lowest priority makes this run after the event's other listeners, so the models it reads
     * include their changes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void prepare(ModelEvent.ModifyBakingResult event) {
        var rules = CubeSelectionRules.load(Minecraft.getInstance().getResourceManager());
        pending = ModelSelections.bake(
            event.getBakingResult().blockStateModels(),
            block -> CubeSelection.isEnabled(block, rules)
        );
        pendingRules = rules;
    }

    @SubscribeEvent
    public static void apply(ModelEvent.BakingCompleted event) {
        CubeSelection.install(pending, pendingRules);
        pendingRules = CubeSelectionRules.EMPTY;
        pending = new ModelSelections.Snapshot(Map.of(), 0, 0);
    }
}
