/*
 * Tests the selection rules and the cube outline end to end. The first two tests load rule JSON
 * from temporary packs and check which mode wins and which inputs are rejected. The third
 * registers three blocks with a two-box model and sends the model events through a bus holding
 * CubeModelEvents and CubeSelection. It then posts a highlight event for each block and counts the
 * segments drawn in each mode.
 */
package dev.garnomex.lib.v2.cube.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CubeSelectionTest {
    @TempDir
    Path packs;

    /**
     * Each string becomes its own pack, in argument order, with the file at
     * assets/test/anvillib/cube_selection.json; four parents up from the file is the pack root.
     */
    private ResourceManager packs(String... rules) throws IOException {
        var list = new java.util.ArrayList<PackResources>();
        for (var i = 0; i < rules.length; i++) {
            var file = packs.resolve("pack" + i + "/assets/test/anvillib/cube_selection.json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, rules[i]);
            list.add(new PackResources("pack" + i, file.getParent().getParent().getParent().getParent()));
        }
        return new ResourceManager(list);
    }

    @Test
    void laterPacksWinAndABadFileKeepsTheLowerRules() throws IOException {
        // The second pack's capitalised mode is invalid, so that file is rejected and test:a keeps
        // the first pack's vanilla; the third pack adds test:b.
        var rules = CubeSelectionRules.load(packs(
            "{\"namespaces\": {\"test\": \"outline\"}, \"blocks\": {\"test:a\": \"vanilla\"}}",
            "{\"blocks\": {\"test:a\": \"Model\"}}",
            "{\"blocks\": {\"test:b\": \"model\"}}"
        ));
        // The fallback passed is MODEL, so VANILLA here comes from the rule and not from the
        // fallback.
        assertEquals(CubeSelectionRules.Mode.VANILLA, rules.mode(Identifier.parse("test:a"), CubeSelectionRules.Mode.MODEL));
        assertEquals(CubeSelectionRules.Mode.MODEL, rules.mode(Identifier.parse("test:b"), CubeSelectionRules.Mode.VANILLA));
        // test:c has no block rule, so the namespace rule for test decides.
        assertEquals(CubeSelectionRules.Mode.OUTLINE, rules.mode(Identifier.parse("test:c"), CubeSelectionRules.Mode.VANILLA));
        // There is no rule for the other namespace, so the fallback is returned.
        assertEquals(CubeSelectionRules.Mode.VANILLA, rules.mode(Identifier.parse("other:c"), CubeSelectionRules.Mode.VANILLA));
    }

    @Test
    void mergeRejectsUnknownFieldsBadIdsAndModes() {
        // Each object breaks one rule: an unknown field, a namespace with a capital letter, a mode
        // in the wrong case, and a mode that is not a string.
        for (var json : List.of("{\"mode\": {}}", "{\"namespaces\": {\"Bad\": \"model\"}}",
                "{\"blocks\": {\"test:a\": \"Model\"}}", "{\"blocks\": {\"test:a\": 1}}")) {
            assertThrows(IllegalArgumentException.class, () -> CubeSelectionRules.EMPTY.merge(JsonParser.parseString(json).getAsJsonObject()));
        }
    }

    /** Two boxes with a 0.05 gap between x = 8 and x = 8.05, as model parts in block units. */
    private static BlockStateModel steps() {
        return new BlockStateModel(List.of(part(0, 0, 0, 8, 8, 16), part(8.05f, 0, 0, 16, 16, 16)));
    }

    private static BlockModelPart part(float... box) {
        // One quad holding just the two opposite corners is enough, since bake only takes the
        // bounding box of quad positions; dividing by 16 gives block units.
        return new BlockModelPart(List.of(new BakedQuad(List.of(new Vector3f(box[0], box[1], box[2]).div(16), new Vector3f(box[3], box[4], box[5]).div(16)))));
    }

    @Test
    void bakedOutlinesAreDrawnPerModeThroughTheEvents() throws IOException {
        var minecraft = Minecraft.getInstance();
        // test:plain gets no rule and so stays VANILLA.
        minecraft.setResourceManager(packs("{\"blocks\": {\"test:model\": \"model\", \"test:outline\": \"outline\"}}"));
        var blocks = Map.of("model", new Block(), "outline", new Block(), "plain", new Block());
        blocks.forEach((name, block) -> BuiltInRegistries.BLOCK.register(Identifier.fromNamespaceAndPath("test", name), block));
        var models = new java.util.HashMap<net.minecraft.world.level.block.state.BlockState, BlockStateModel>();
        blocks.values().forEach(block -> models.put(block.defaultBlockState(), steps()));
        IEventBus bus = BusBuilder.builder().build();
        bus.register(CubeModelEvents.class);
        bus.register(CubeSelection.class);
        bus.post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(models)));
        bus.post(new ModelEvent.BakingCompleted());

        var level = new ClientLevel();
        minecraft.level = level;
        var camera = minecraft.gameRenderer.getMainCamera();
        var drawn = new java.util.HashMap<String, Integer>();
        var x = 0;
        for (var entry : blocks.entrySet()) {
            // Blocks go at x 2, 4 and 6 in the map's iteration order; the camera is set relative
            // to each block, so the order does not change the counts.
            var pos = new BlockPos(x += 2, 0, 0);
            level.setBlock(pos, entry.getValue().defaultBlockState(), Block.UPDATE_ALL);
            // Relative to the block this is (1.5, 2.5, -1.25), which is (24, 40, -20) in model
            // units, the camera used in SelectionTest.
            camera.setup(new Vec3(pos.getX() + 1.5, 2.5, -1.25), 0, 0);
            var lines = new BufferBuilder();
            // drawOutline reads only the hit's block position, so the hit location can be zero.
            var event = bus.post(new RenderHighlightEvent.Block(new BlockHitResult(Vec3.ZERO, pos), camera, lines));
            // There are two vertices per segment; -1 records that the event was not cancelled and
            // the host outline stays.
            drawn.put(entry.getKey(), event.isCanceled() ? lines.vertices.size() / 2 : -1);
        }
        assertEquals(-1, drawn.get("plain"));
        // Each box has twelve edges and none are shared, since x = 8 and x = 8.05 never coincide.
        assertEquals(24, drawn.get("outline"));
        // The seam between the boxes is partly hidden, which splits some of its edges.
        assertTrue(drawn.get("model") != 24, "seam left whole: " + drawn.get("model"));

        // A further BakingCompleted, with no new baking result before it.
        bus.post(new ModelEvent.BakingCompleted());
        var lines = new BufferBuilder();
        // The block at (2, 0, 0) is the first one placed; after that event its highlight is
        // expected to reach the host again.
        assertFalse(bus.post(new RenderHighlightEvent.Block(new BlockHitResult(Vec3.ZERO, new BlockPos(2, 0, 0)), camera, lines)).isCanceled());
    }
}
