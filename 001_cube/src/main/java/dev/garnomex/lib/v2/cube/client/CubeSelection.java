/*
 * Replaces the block highlight with a baked outline for blocks whose rule mode is not VANILLA.
 * install stores a snapshot of per-state selections and the rules in static fields, and
 * drawOutline reads both on every highlight event, so the latest install applies to all later
 * frames. mode turns a block into its registry id and asks the rules, falling back to VANILLA.
 * Outlines are stored in model units, so drawOutline divides by unitsPerBlock and shifts by the
 * block's position relative to the camera to get camera-relative vertices.
 */
package dev.garnomex.lib.v2.cube.client;

import com.mojang.logging.LogUtils;

import dev.garnomex.lib.v2.cube.client.model.ModelSelections;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

/**
 * Holds the installed selections and draws the targeted block's outline from them.
 */
@EventBusSubscriber(modid = "anvillib_cube", value = Dist.CLIENT)
public final class CubeSelection {
    private static final int OUTLINE_COLOR = 0x66000000;
    /**
     * Starts empty, so until the first install every lookup misses and the host outline is kept.
     */
    private static ModelSelections.Snapshot installed = new ModelSelections.Snapshot(Map.of(), 0, 0);
    static CubeSelectionRules rules = CubeSelectionRules.EMPTY;

    private CubeSelection() {}

    /**
     * With no rule for a block or its namespace the library changes nothing: the fallback is VANILLA.
     */
    static CubeSelectionRules.Mode mode(Block block, CubeSelectionRules rules) {
        var id = BuiltInRegistries.BLOCK.getKey(block);
        // A block with no registry id never reaches the rules and stays VANILLA.
        return id == null ? CubeSelectionRules.Mode.VANILLA : rules.mode(id, CubeSelectionRules.Mode.VANILLA);
    }

    static boolean isEnabled(Block block, CubeSelectionRules rules) {
        return mode(block, rules) != CubeSelectionRules.Mode.VANILLA;
    }

    static void install(ModelSelections.Snapshot snapshot, CubeSelectionRules rules) {
        // Both fields are replaced on each call, and nothing from an earlier snapshot or rule set
        // is kept.
        installed = snapshot;
        CubeSelection.rules = rules;
        LogUtils.getLogger().info(
            "Installed cube selections for {} block states: {} shapes, about {} bytes",
            snapshot.selections().size(), snapshot.shapes(), snapshot.estimatedBytes()
        );
    }

    /**
     * Replaces the host's outline of an enabled block with its baked one, moved to the block and
     * scaled from model units; MODEL leaves out the seam parts hidden from the camera.
     */
    @SubscribeEvent
    public static void drawOutline(RenderHighlightEvent.Block event) {
        var level = Minecraft.getInstance().level;
        if (level == null) return;
        var pos = event.getTarget().getBlockPos();
        var state = level.getBlockState(pos);
        var mode = mode(state.getBlock(), rules);
        // Keyed by the full block state, so a state that baked no boxes, or whose block was
        // disabled at bake time, has no entry.
        var selection = installed.selections().get(state);
        // Either check returns before the event is cancelled, so the host draws its own outline.
        if (mode == CubeSelectionRules.Mode.VANILLA || selection == null) return;

        var units = selection.unitsPerBlock();
        var camera = event.getCamera().position();
        var origin = new Vec3(pos.getX(), pos.getY(), pos.getZ());
        // The camera is moved into the selection's space: camera (3.5, 2.5, -1.25) over a block at
        // (2, 0, 0) with 16 units gives (24, 40, -20).
        var outline = mode == CubeSelectionRules.Mode.MODEL
            ? selection.forView(camera.subtract(origin).scale(units))
            : selection.outline();
        // Cancelled only once a replacement is certain to be drawn.
        event.setCanceled(true);
        var offset = origin.subtract(camera);
        for (var index = 0; index < outline.segmentCount(); index++) {
            // Offsets 0 and 3 are a segment's start and end in the packed layout, so each segment
            // gives two vertices; dividing by units turns 8 model units into 0.5 blocks.
            for (var point = 0; point <= 3; point += 3) {
                event.getLines().addVertex(
                    (float) (offset.x() + outline.coordinate(index, point) / units),
                    (float) (offset.y() + outline.coordinate(index, point + 1) / units),
                    (float) (offset.z() + outline.coordinate(index, point + 2) / units)
                ).setColor(OUTLINE_COLOR);
            }
        }
    }
}
