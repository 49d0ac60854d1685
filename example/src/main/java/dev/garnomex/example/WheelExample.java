/*
 * Replays a script against a wheel screen with no real window. Lines whose first word is look,
 * point, scroll or close become actions, and every other non-blank line becomes a wheel entry. run
 * posts the pipeline event to a bus holding LibRenders, builds a FileSelection from the entries
 * and opens a WheelScreen on it. For each action except close, it extracts the screen into one
 * shared GuiRenderState, prints the extracted text and calls draw. draw runs the host's GUI pass,
 * calls the woven mixin handlers by reflection around prepareDraws and executeDrawRange, prints
 * what reached the page and main targets, and then resets the frame.
 */
package dev.garnomex.example;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garnomex.lib.v2.wheel.api.WheelFocusSelection;
import dev.garnomex.lib.v2.wheel.client.gui.component.WheelPageLayer;
import dev.garnomex.lib.v2.wheel.client.gui.screen.WheelScreen;
import dev.garnomex.lib.v2.wheel.client.init.LibRenders;
import dev.garnomex.lib.v2.wheel.mixin.WovenGuiRenderer;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.MixinHandlers;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Plays the mod that opens a wheel, and the host that draws it, for 003_wheel. The file has an
 * entry a line (a direction, a name and its variants, comma-separated), then the player's
 * actions: look X Y (the mouse there), point X Y (the same with Ctrl held), scroll STEPS, and close.
 */
final class WheelExample {
    /**
     * One 16-byte slice, reused for every buffer-slice argument the woven handlers take, both the
     * fog slice and the two slices of anvillib$drawWheelPages.
     */
    private static final GpuBufferSlice FOG = new GpuBufferSlice(new GpuBuffer("fog", 16), 0, 16);

    private WheelExample() {}

    static void run(Path file) throws Exception {
        var minecraft = Minecraft.getInstance();
        minecraft.gameRenderer.getMainCamera().setup(Vec3.ZERO, 30, -20);
        var bus = BusBuilder.builder().build();
        bus.register(LibRenders.class);
        // post returns the event, so the pipelines that the LibRenders handlers added to it can be
        // read back and printed.
        System.out.println("Pipelines: " + bus.post(new RegisterRenderPipelinesEvent()).pipelines());
        var entries = new ArrayList<String[]>();
        var actions = new ArrayList<String[]>();
        for (var line : Files.readAllLines(file)) {
            var words = line.trim().split("\\s+");
            // A blank or whitespace-only line splits into one empty word, so it is skipped here
            // rather than becoming an entry.
            if (words[0].isEmpty()) continue;
            // Any other first word makes an entry, so a misspelt action is read as an entry whose
            // first word must name a Direction once direction() reads it.
            if (words[0].matches("look|point|scroll|close")) actions.add(words); else entries.add(words);
        }
        var selection = new FileSelection(entries);
        var frame = new GuiRenderState();
        var gui = new GuiRenderer(frame, Map.of());
        var woven = new WovenGuiRenderer();
        // Sets the woven renderer's draws field to the host renderer's list, so the mixin handlers
        // read the same draws that prepareDraws fills.
        MixinHandlers.set(woven, "draws", MixinHandlers.get(gui, "draws"));
        // The callback prints the index it is handed; name turns a negative index into "none"
        // instead of indexing the list with it.
        minecraft.setScreen(new WheelScreen(selection, 0, index -> System.out.println("Index handed back: " + index
            + " (" + selection.name(index) + ")")));
        var screen = Objects.requireNonNull(minecraft.screen);
        // The mouse starts at the screen's centre and stays at the last look or point position for
        // every later action.
        int mouseX = screen.width / 2, mouseY = screen.height / 2;
        for (var action : actions) {
            switch (action[0]) {
                case "look", "point" -> {
                    // point differs from look only in holding Ctrl, which stays set until the next
                    // look, point or close changes it.
                    minecraft.setControlDown(action[0].equals("point"));
                    mouseX = Integer.parseInt(action[1]);
                    mouseY = Integer.parseInt(action[2]);
                }
                // Scrolling happens at the last mouse position, with 0 horizontal and STEPS
                // vertical: "scroll -2" calls mouseScrolled(x, y, 0, -2.0).
                case "scroll" -> screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(action[1]));
                // close releases Ctrl and closes the screen, and continue skips the printing and
                // draw below, so a close yields no frame; later actions still go to the same
                // screen object.
                default -> {
                    minecraft.setControlDown(false);
                    screen.onClose();
                    continue;
                }
            }
            System.out.println(String.join(" ", action) + ":");
            // A new extractor is made for each action, but the frame is shared, so draw must reset
            // it or the next action would print the previous elements as well.
            var graphics = new GuiGraphicsExtractor(frame, screen.width, screen.height);
            screen.extractBackground(graphics, mouseX, mouseY, 0);
            screen.extractRenderState(graphics, mouseX, mouseY, 0);
            // Only text elements are printed, in stratum order and then insertion order within
            // each stratum.
            frame.strata.stream().flatMap(List::stream).filter(GuiTextRenderState.class::isInstance)
                .forEach(text -> System.out.println("  " + ((GuiTextRenderState) text).text()));
            draw(gui, woven);
        }
        // One more pass after all actions with nothing newly extracted, so the last print shows
        // what WheelPageLayer holds after a frame with no page.
        draw(gui, woven);
        System.out.println("Page target after a frame with no page: " + WheelPageLayer.renderTarget());
    }

    /** The host's draw pass, with the mixin's handlers called where they are woven in. */
    private static void draw(GuiRenderer gui, WovenGuiRenderer woven) throws ReflectiveOperationException {
        // The main target's log is cleared first, so the printout holds only this frame's clears,
        // copies and draws.
        var main = Minecraft.getInstance().getMainRenderTarget();
        var mainLog = Objects.requireNonNull(main.getColorTexture()).log;
        mainLog.clear();
        // The capture handler runs before prepareDraws, as an injection at the head of render
        // would, with a non-cancellable CallbackInfo named render.
        MixinHandlers.call(woven, "anvillib$captureWheelWorld", FOG, new CallbackInfo("render", false));
        MixinHandlers.call(gui, "prepareDraws");
        // The draws list is read after prepareDraws, so its size covers every draw prepared for
        // this frame.
        var draws = (List<?>) MixinHandlers.get(gui, "draws");
        // original stands for the host call that the mixin wraps: invoking it passes the handler's
        // arguments straight to executeDrawRange, and reflective failures are rethrown unchecked
        // because Operation.call declares none.
        Operation<Void> original = args -> {
            try {
                return (Void) MixinHandlers.call(gui, "executeDrawRange", args);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
        };
        // Passes the wrap handler the arguments of the host's draw call: a label supplier, the
        // main target, two slices, a 6-byte INT index buffer, then 0 and draws.size(), so the
        // range spans the whole list.
        MixinHandlers.call(woven, "anvillib$drawWheelPages", (Supplier<String>) () -> "GUI", main, FOG, FOG,
            new GpuBuffer("indices", 6), VertexFormat.IndexType.INT, 0, draws.size(), original);
        // renderTarget is null when no page target exists; the page log is cleared only after
        // printing, while the main log is cleared at the start of draw.
        var page = WheelPageLayer.renderTarget();
        if (page != null) {
            var pageLog = Objects.requireNonNull(page.getColorTexture()).log;
            System.out.println("  page target: " + pageLog);
            pageLog.clear();
        }
        System.out.println("  main target: " + mainLog);
        // Ends the page frame after both logs are printed, and the reset that follows empties the
        // strata before the next action extracts.
        MixinHandlers.call(woven, "anvillib$finishPageFrame", FOG, new CallbackInfo("render", false));
        ((GuiRenderState) MixinHandlers.get(gui, "renderState")).reset();
    }

    /** Entries flattened in file order, one index a variant. */
    private record FileSelection(List<String[]> entries, List<int[]> indices) implements WheelFocusSelection {
        /**
         * Gives each entry one index per comma-separated variant in its third word, or a single
         * index when there is none. For example, "north Sword iron,gold" yields {0,0} and {0,1},
         * and the next entry starts at index 2.
         */
        FileSelection(List<String[]> entries) {
            this(entries, new ArrayList<>());
            for (var entry = 0; entry < entries.size(); entry++) {
                // String.split drops trailing empty strings, so "iron,gold," counts 2 variants,
                // while "iron,,gold" counts 3, one of them empty.
                var count = entries.get(entry).length > 2 ? entries.get(entry)[2].split(",").length : 1;
                for (var variant = 0; variant < count; variant++) indices.add(new int[] {entry, variant});
            }
        }

        /** The current index when it already lies in that direction, else the direction's first. */
        @Override
        public int select(Direction direction, int current) {
            // A negative current means nothing is selected, so the keep check is skipped and the
            // search below runs.
            if (current >= 0 && direction(current) == direction) return current;
            for (var index = 0; index < indices.size(); index++) {
                if (direction(index) == direction) return index;
            }
            // -1 means no entry lies in that direction.
            return -1;
        }

        /**
         * The variants of one entry sit at consecutive indices, so the first is the index minus
         * its variant number, and floorMod wraps both ways. With 3 variants at indices 4 to 6,
         * step 1 from 6 gives 4 + (2+1) mod 3 = 4, and step -1 from 4 gives 4 + floorMod(-1, 3) =
         * 6.
         */
        @Override
        public int cycleVariant(int currentIndex, int step) {
            var entry = indices.get(currentIndex)[0];
            var first = currentIndex - indices.get(currentIndex)[1];
            var count = (int) indices.stream().filter(index -> index[0] == entry).count();
            return first + Math.floorMod(indices.get(currentIndex)[1] + step, count);
        }

        /**
         * null when the entry has no third word, which name then shows as the bare name.
         */
        @Override
        public Component variantLabel(int currentIndex) {
            var entry = entries.get(indices.get(currentIndex)[0]);
            return entry.length > 2 ? Component.literal(entry[2].split(",")[indices.get(currentIndex)[1]]) : null;
        }

        /**
         * Joins the entry's second word and its variant label, so index 1 of the example above
         * reads "Sword gold".
         */
        String name(int index) {
            if (index < 0) return "none";
            var label = variantLabel(index);
            return entries.get(indices.get(index)[0])[1] + (label == null ? "" : " " + label.getString());
        }

        /**
         * The first word is upper-cased in the root locale, so "north" and "NORTH" both name
         * Direction.NORTH; any other word makes valueOf throw IllegalArgumentException.
         */
        private Direction direction(int index) {
            return Direction.valueOf(entries.get(indices.get(index)[0])[0].toUpperCase(java.util.Locale.ROOT));
        }
    }
}
