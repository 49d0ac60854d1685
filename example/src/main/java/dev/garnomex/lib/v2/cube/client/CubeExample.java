package dev.garnomex.lib.v2.cube.client;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The host's part for 001_cube: loads the packs, bakes the models of a models file (a line a block:
 * its id, then six numbers a model part, a box in sixteenths), posts the model events, then draws
 * each block's outline from a camera given in sixteenths from the block's corner.
 */
public final class CubeExample {
    private CubeExample() {}

    public static void run(Path models, Path camera, List<Path> packs) throws IOException {
        var minecraft = Minecraft.getInstance();
        minecraft.setResourceManager(new ResourceManager(packs.stream()
            .map(pack -> new PackResources(pack.getFileName().toString(), pack)).toList()));
        var baked = new LinkedHashMap<BlockState, BlockStateModel>();
        for (var line : Files.readAllLines(models)) {
            var words = line.trim().split("\\s+");
            // A line needs an id plus one full box of six numbers; shorter and blank lines are
            // skipped, and leftover words after the last full group are ignored by the loop below.
            if (words.length < 7) continue;
            var block = BuiltInRegistries.BLOCK.register(Identifier.parse(words[0]), new Block());
            var parts = new ArrayList<BlockModelPart>();
            // i walks groups of six words (1 to 6, 7 to 12, and so on); "mod:post 6 0 6 10 16 10"
            // gives one part from (0.375, 0, 0.375) to (0.625, 1, 0.625).
            for (var i = 1; i + 5 < words.length; i += 6) {
                var box = new float[6];
                for (var j = 0; j < 6; j++) box[j] = Float.parseFloat(words[i + j]) / 16;
                parts.add(new BlockModelPart(faces(box)));
            }
            // LinkedHashMap keeps file order, so blocks are placed and printed in the order of the
            // models file.
            baked.put(block.defaultBlockState(), new BlockStateModel(parts));
        }

        var bus = BusBuilder.builder().build();
        bus.register(CubeModelEvents.class);
        bus.register(CubeSelection.class);
        // Handlers see the baking result before the completed event, so models changed there are
        // final by BakingCompleted.
        bus.post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(baked)));
        bus.post(new ModelEvent.BakingCompleted());

        var level = new ClientLevel();
        minecraft.level = level;
        // Three numbers separated by commas, whitespace or both, in sixteenths; "8, 24, -16" gives
        // 8, 24 and -16.
        var eye = Files.readString(camera).trim().split("[,\\s]+");
        var x = 0;
        for (var state : baked.keySet()) {
            var pos = new BlockPos(x, 64, 0);
            // Each block sits 4 blocks further along x at height 64, so the blocks never touch.
            x += 4;
            level.setBlock(pos, state, Block.UPDATE_ALL);
            var view = minecraft.gameRenderer.getMainCamera();
            // Places the eye at the block's corner plus the file's offset divided by 16, with both
            // angles 0.
            view.setup(new Vec3(pos.getX() + Double.parseDouble(eye[0]) / 16, pos.getY() + Double.parseDouble(eye[1]) / 16,
                pos.getZ() + Double.parseDouble(eye[2]) / 16), 0, 0);
            var lines = new BufferBuilder();
            // The hit location is Vec3.ZERO; only the block position in the hit result points at
            // the block.
            var event = bus.post(new RenderHighlightEvent.Block(new BlockHitResult(Vec3.ZERO, pos), view, lines));
            System.out.printf("%s: %s%n", BuiltInRegistries.BLOCK.getKey(state.getBlock()), CubeSelection.mode(state.getBlock(), CubeSelection.rules));
            if (!event.isCanceled()) {
                System.out.println("  the host draws its own outline");
                continue;
            }
            // Each segment is two consecutive vertices, so the count is half the vertex list.
            System.out.printf("  %d segments drawn (sixteenths from the block's corner):%n", lines.vertices.size() / 2);
            for (var i = 0; i < lines.vertices.size(); i += 2) {
                System.out.println("  " + point(lines.vertices.get(i), view.position(), pos) + " -> " + point(lines.vertices.get(i + 1), view.position(), pos));
            }
        }
    }

    /**
     * Adds back the camera position and subtracts the block position, treating vertices as
     * camera-relative, then scales to sixteenths rounded to two decimals: 0.5 becomes 800 / 100.0
     * = 8.0.
     */
    private static String point(float[] vertex, Vec3 camera, BlockPos pos) {
        return "(%s, %s, %s)".formatted(
            Math.round((vertex[0] + camera.x() - pos.getX()) * 1600) / 100.0,
            Math.round((vertex[1] + camera.y() - pos.getY()) * 1600) / 100.0,
            Math.round((vertex[2] + camera.z() - pos.getZ()) * 1600) / 100.0);
    }

    /** The six faces of a box given as min x, y, z then max x, y, z. */
    private static List<BakedQuad> faces(float[] box) {
        var quads = new ArrayList<BakedQuad>();
        // Side 0 takes the axis's min plane and side 1 its max. The other two coordinates take min
        // or max from bits 0 and 1 of the corner, so the order 0, 1, 3, 2 walks (min, min), (max,
        // min), (max, max), (min, max) around the face rather than across it.
        for (var axis = 0; axis < 3; axis++) {
            for (var side = 0; side < 2; side++) {
                var corners = new ArrayList<Vector3fc>();
                for (var corner : new int[] {0, 1, 3, 2}) {
                    var point = new float[3];
                    point[axis] = box[axis + 3 * side];
                    point[(axis + 1) % 3] = box[(axis + 1) % 3 + 3 * (corner & 1)];
                    point[(axis + 2) % 3] = box[(axis + 2) % 3 + 3 * (corner >> 1)];
                    corners.add(new Vector3f(point));
                }
                quads.add(new BakedQuad(corners));
            }
        }
        return quads;
    }
}
