/*
 * Builds a structure from a JSON template, loads it into a sandbox level and drives the preview
 * stack end to end, printing what each step yields. run registers unknown blocks and the crate
 * menu, then renders the sandbox through a GuiRenderer. It picks at the listed mouse points plus
 * the crate's projected centre and pages each tooltip. It then opens the floating menu preview at
 * the crate, drags it, closes it and lets it fade, registers a screen provider, and finally calls
 * the mixin handlers directly inside a render-only session. frame drives the preview, tag turns
 * JSON into NBT, and the nested crate types supply the menu.
 */
package dev.garnomex.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import dev.garnomex.lib.v2.rendering.mixins.preview.StructureGuiItemColorMixin;
import dev.garnomex.lib.v2.rendering.mixins.preview.StructureGuiItemStateMixin;
import dev.garnomex.lib.v2.rendering.mixins.preview.StructureGuiRecipeBookMixin;
import dev.garnomex.lib.v2.rendering.mixins.preview.StructureGuiScreenMixin;
import dev.garnomex.lib.v2.rendering.preview.StructurePreviewPipRenderer;
import dev.garnomex.lib.v2.rendering.preview.ViewportCameraRig;
import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiItemOpacity;
import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiPreview;
import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiProviders;
import dev.garnomex.lib.v2.rendering.preview.gui.StructureGuiSession;
import dev.garnomex.lib.v2.rendering.preview.level.StructureBlockEntityDetails;
import dev.garnomex.lib.v2.rendering.preview.level.StructureDetailsPager;
import dev.garnomex.lib.v2.rendering.preview.level.StructurePreviewPicker;
import dev.garnomex.lib.v2.rendering.preview.level.StructurePreviewRenderer;
import dev.garnomex.lib.v2.rendering.preview.level.StructureSandboxFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.MixinHandlers;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plays a structure screen of another mod and the host for 002_rendering. The template file is
 * JSON: blocks, each with pos, block id, optional properties, menu (a crate whose entity opens a
 * menu of its Items) and nbt; mouse, the viewport positions to pick at.
 */
final class RenderingExample {
    /**
     * Menu type shared by the screen registration and every CrateMenu, so the registered factory
     * opens crate menus.
     */
    static final MenuType<CrateMenu> CRATE = new MenuType<>();
    /**
     * Viewport size and its top-left offset in the 427 by 240 GUI; viewport anchors are shifted by
     * LEFT and TOP to get screen coordinates.
     */
    private static final int WIDTH = 200, HEIGHT = 160, LEFT = 100, TOP = 40;

    private RenderingExample() {}

    static void run(Path file) throws Exception {
        var minecraft = Minecraft.getInstance();
        // The host: a level the sandbox is based on and a player for the menus.
        minecraft.level = new ClientLevel();
        minecraft.player = new Player(minecraft.level, new GameProfile(UUID.randomUUID(), "Host"));
        MenuScreens.register(CRATE, AbstractContainerScreen::new);
        var json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        var infos = new ArrayList<StructureTemplate.StructureBlockInfo>();
        // Position of the last block that has a menu entry; stays at the origin when no block has
        // one.
        var menuAt = BlockPos.ZERO;
        for (var element : json.getAsJsonArray("blocks")) {
            var entry = element.getAsJsonObject();
            var pos = pos(entry.get("pos"));
            var id = Identifier.parse(entry.get("block").getAsString());
            // Missing properties become an empty object, so the new block has no properties.
            var properties = entry.has("properties") ? entry.getAsJsonObject("properties") : new JsonObject();
            var block = BuiltInRegistries.BLOCK.getValue(id);
            // Only unknown ids are registered; a known block keeps its own states and ignores the
            // template's properties and menu flag.
            if (block == null) {
                // Each property allows a single value, the template's string, so the default state
                // carries exactly that value.
                block = BuiltInRegistries.BLOCK.register(id, entry.has("menu") ? new CrateBlock() : new Block(properties.keySet().stream()
                    .map(name -> new Property<>(name, List.of(properties.get(name).getAsString()))).toArray(Property[]::new)));
            }
            if (entry.has("menu")) menuAt = pos;
            // Block entity data comes only from nbt; without it the info carries null.
            infos.add(new StructureTemplate.StructureBlockInfo(pos, block.defaultBlockState(), entry.has("nbt") ? (CompoundTag) tag(entry.get("nbt")) : null));
        }
        var template = new StructureTemplate();
        template.fillFromBlocks(infos);
        // The placement centres the template, and template positions are later offset by it to get
        // sandbox positions.
        var placement = StructureSandboxFactory.centeredPlacement(template);
        var level = StructureSandboxFactory.create(minecraft.level, template, placement);
        level.restoreBlockEntitiesForInspection();
        System.out.printf("Sandbox %s to %s, %d filled blocks%n", level.getBounds().min(), level.getBounds().max(), level.getFilledBlocks().size());

        var bus = BusBuilder.builder().build();
        // Registering the preview renderer class lets the posted event collect its
        // picture-in-picture renderer for the GuiRenderer.
        bus.register(StructurePreviewPipRenderer.class);
        var frame = new GuiRenderState();
        var gui = new GuiRenderer(frame, bus.post(new RegisterPictureInPictureRenderersEvent()).renderers());
        var fog = new GpuBufferSlice(new GpuBuffer("fog", 16), 0, 16);
        var graphics = new GuiGraphicsExtractor(frame, 427, 240);
        var rig = new ViewportCameraRig(2, 30, 45, 0);
        var renderer = StructurePreviewRenderer.getInstance();
        // The viewport is drawn at LEFT, TOP by translating the pose around the render and
        // restoring it afterwards.
        graphics.pose().pushMatrix().translate(LEFT, TOP);
        renderer.render(level, rig, graphics, WIDTH, HEIGHT, -8, 8, 0, 0, 1);
        graphics.pose().popMatrix();
        // The first state of the last stratum is printed on one line, with its whitespace
        // collapsed.
        System.out.println("Submitted: " + frame.strata.getLast().getFirst().toString().replaceAll("\\s+", " "));
        gui.render(fog);
        System.out.println("Blocks drawn: " + minecraft.getBlockRenderer().log);

        // menuAt is a template position; adding the placement gives the sandbox position used for
        // projection, picking and the preview.
        var menuPos = menuAt.offset(placement.getX(), placement.getY(), placement.getZ());
        var anchor = renderer.projectCenter(menuPos, rig, WIDTH, HEIGHT, 0, 0);
        var mice = new ArrayList<float[]>();
        json.getAsJsonArray("mouse").forEach(mouse -> mice.add(new float[] {mouse.getAsJsonArray().get(0).getAsFloat(), mouse.getAsJsonArray().get(1).getAsFloat()}));
        // The crate's projected centre is appended, so the last pick aims at the menu block.
        mice.add(new float[] {anchor.x, anchor.y});
        var pager = new StructureDetailsPager();
        for (var mouse : mice) {
            // pick returns null when nothing is under the mouse; such points are printed and
            // skipped.
            var picked = renderer.pick(level, rig, WIDTH, HEIGHT, mouse[0], mouse[1], -8, 8, 0, 0);
            System.out.printf("Mouse %s,%s picks %s%n", mouse[0], mouse[1], picked);
            if (picked == null) continue;
            var lines = new ArrayList<>(StructurePreviewPicker.tooltip(level, picked, placement));
            var entity = level.getBlockEntity(picked);
            if (entity != null) {
                // Entity details are keyed by the block's registry id and built from the entity's
                // saved data.
                lines.addAll(StructureBlockEntityDetails.describe(String.valueOf(BuiltInRegistries.BLOCK.getKey(entity.getBlockState().getBlock())), entity.saveWithoutMetadata()));
            }
            pager.setLines(lines);
            // Shows one page of the tooltip within 427 by 90, scrolls by -1 and shows it again, so
            // the effect of paging is printed.
            print(pager.visible(minecraft.font, 427, 90));
            pager.scroll(-1);
            print(pager.visible(minecraft.font, 427, 90));
        }

        var preview = new StructureGuiPreview();
        var owner = new Object();
        // The preview works in screen coordinates, so the viewport-local anchor is shifted by LEFT
        // and TOP.
        float anchorX = LEFT + anchor.x, anchorY = TOP + anchor.y;
        System.out.println("Menu preview opens: " + preview.open(owner, template, menuPos, anchorX, anchorY));
        // Four frames let the preview settle and report where its title text landed.
        var title = frame(preview, graphics, frame, anchorX, anchorY, 4);
        // String concatenation evaluates left to right, so click, drag 60 left and 10 down, and
        // release happen in that order.
        System.out.println("Dragged from " + title[0] + "," + title[1] + ": " + preview.mouseClicked(title[0], title[1], 0)
            + preview.mouseDragged(title[0] - 60, title[1] + 10, 0) + preview.mouseReleased(0));
        title = frame(preview, graphics, frame, anchorX, anchorY, 1);
        // Button 1 on the title closes the preview.
        System.out.println("Right-click closes: " + preview.mouseClicked(title[0], title[1], 1));
        // Five more 60 ms frames let the close finish before blockFor is asked.
        frame(preview, graphics, frame, anchorX, anchorY, 5);
        System.out.println("Block for its owner after the fade: " + preview.blockFor(owner));

        var crate = BuiltInRegistries.BLOCK.getKey(level.getBlockState(menuPos).getBlock());
        // From now on the crate's id gets its screen from this provider, which builds an empty
        // crate menu with the context player's inventory and puts the position in the title.
        StructureGuiProviders.register(crate, context -> new AbstractContainerScreen<>(new CrateMenu(0, new CompoundTag()),
            context.player().getInventory(), Component.literal("Provided view of " + context.pos())));
        System.out.println("With a provider, opens: " + preview.open(owner, template, menuPos, anchorX, anchorY));
        frame(preview, graphics, frame, anchorX, anchorY, 1);

        // Mixin does not weave here: each handler is called as the woven host would call it.
        var book = new CallbackInfoReturnable<>("isVisibleAccordingToBookData", true, true);
        // A cancellable callback whose cancelled flag is read after the session ends.
        var background = new CallbackInfo("extractBackground", true);
        var state = new StructureGuiItemStateMixin() {};
        // The handlers run inside a render-only session; reflective failures are rethrown
        // unchecked because the Runnable cannot throw checked exceptions.
        StructureGuiSession.renderOnly(0.5f, () -> {
            try {
                MixinHandlers.call(new StructureGuiRecipeBookMixin() {}, "anvillib$hidePreviewRecipeBook", book);
                MixinHandlers.call(new StructureGuiScreenMixin() {}, "anvillib$previewBackground", graphics, 0, 0, 0f, background);
                MixinHandlers.call(state, "anvillib$captureOpacity", new CallbackInfo("<init>", false));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
        });
        // The woven item reads its opacity from the state mixin instance, so the colour handler
        // sees the captured value.
        var item = new WovenItem(state);
        // fadeItem gets the item and the colour -1, with all bits set; its result prints as eight
        // hex digits.
        System.out.printf("While previewing: recipe book visible %s, background cancelled %s, item opacity %s, item colour %08x%n",
            book.getReturnValue(), background.isCancelled(), state.anvillib$opacity(),
            MixinHandlers.call(new StructureGuiItemColorMixin() {}, "anvillib$fadeItem", item, -1));
    }

    /** Renders frames 60 ms apart and returns where the menu's title was last drawn. */
    private static float[] frame(StructureGuiPreview preview, GuiGraphicsExtractor graphics, GuiRenderState frame,
            float anchorX, float anchorY, int count) throws InterruptedException {
        // Stays at 0,0 if no frame draws any text.
        var title = new float[2];
        for (var i = 0; i < count; i++) {
            // Sleeping puts real elapsed time between frames, so anything driven by the clock
            // advances.
            Thread.sleep(60);
            // beginFrame, anchor and render are called in this order on every frame.
            preview.beginFrame();
            preview.anchor(anchorX, anchorY, true);
            preview.render(graphics);
            var states = frame.strata.stream().flatMap(List::stream).toList();
            var texts = states.stream().filter(GuiTextRenderState.class::isInstance).map(GuiTextRenderState.class::cast).toList();
            // Each text overwrites title, so the last text drawn wins, moved 2 units inward so the
            // click lands inside it.
            texts.forEach(text -> { title[0] = text.x() + 2; title[1] = text.y() + 2; });
            // The first state is read as the connector rectangle, and the top byte of its first
            // colour is printed as alpha.
            System.out.printf("  frame: %d states, connector %s, texts %s%n", states.size(),
                states.isEmpty() ? "none" : "alpha " + (((ColoredRectangleRenderState) states.getFirst()).col1() >>> 24), texts.stream().map(text -> text.text() + " at " + text.x() + "," + text.y()).toList());
            // Reset so that the next frame's counts and texts are its own.
            frame.reset();
        }
        return title;
    }

    private static void print(List<Component> lines) {
        lines.forEach(line -> System.out.println("  " + line.getString()));
        System.out.println("  --");
    }

    private static BlockPos pos(JsonElement json) {
        var array = json.getAsJsonArray();
        // Expects an array whose first three elements are the integer x, y and z.
        return new BlockPos(array.get(0).getAsInt(), array.get(1).getAsInt(), array.get(2).getAsInt());
    }

    /** Objects become compounds, arrays lists, whole numbers ints, other numbers doubles, booleans bytes. */
    private static Tag tag(JsonElement json) {
        if (json.isJsonObject()) {
            var compound = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> compound.put(entry.getKey(), tag(entry.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            var list = new ListTag();
            json.getAsJsonArray().forEach(value -> list.add(tag(value)));
            return list;
        }
        var primitive = json.getAsJsonPrimitive();
        // Booleans become bytes 1 or 0.
        if (primitive.isBoolean()) return new ByteTag((byte) (primitive.getAsBoolean() ? 1 : 0));
        if (primitive.isString()) return new StringTag(primitive.getAsString());
        var number = primitive.getAsDouble();
        // Whole values such as 3.0 become IntTag 3, while 2.5 stays a DoubleTag; the int cast
        // saturates values beyond the int limits.
        return number == Math.rint(number) ? new IntTag((int) number) : new DoubleTag(number);
    }

    /**
     * Marks crate blocks so that the sandbox can create a CrateEntity for them.
     */
    static final class CrateBlock extends Block implements EntityBlock {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new CrateEntity(pos, state);
        }
    }

    static final class CrateEntity extends BlockEntity implements MenuProvider {
        CrateEntity(BlockPos pos, BlockState state) {
            // Each entity gets a fresh BlockEntityType.
            super(new BlockEntityType<>(), pos, state);
        }

        @Override
        public Component getDisplayName() {
            // Uses CustomName when the saved data holds it as a string tag, and "Crate" otherwise.
            return Component.literal(data.get("CustomName") instanceof StringTag(var name) ? name : "Crate");
        }

        @Override
        public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
            // The menu is built from the entity's data, so its Items list decides the slots.
            return new CrateMenu(containerId, data);
        }
    }

    /** Nine slots a row; each entry of Items puts its count of id in its Slot. */
    static final class CrateMenu extends AbstractContainerMenu {
        CrateMenu(int containerId, CompoundTag data) {
            super(CRATE, containerId);
            // getListOrEmpty lets a crate without Items open an empty menu.
            for (var raw : data.getListOrEmpty("Items")) {
                // Entries missing any of Slot, id or count, or holding one with the wrong tag
                // type, are skipped.
                if (raw instanceof CompoundTag item && item.get("Slot") instanceof IntTag(var slot)
                        && item.get("id") instanceof StringTag(var id) && item.get("count") instanceof IntTag(var count)) {
                    // Slot n sits at column n mod 9 and row n div 9 of an 18-unit grid starting at
                    // 8,18; slot 10 goes to 26,36.
                    addSlot(new Slot(new ItemStack(Identifier.parse(id), count), 8 + slot % 9 * 18, 18 + slot / 9 * 18));
                }
            }
        }
    }

    /** A GUI item as it is once woven: its opacity is the one its state mixin captured. */
    static final class WovenItem extends GuiItemRenderState implements StructureGuiItemOpacity {
        private final StructureGuiItemOpacity captured;

        WovenItem(StructureGuiItemOpacity captured) {
            super(new ItemStack(Identifier.parse("example:apple"), 1), new Matrix3x2f(), 0, 0, null);
            this.captured = captured;
        }

        @Override
        public float anvillib$opacity() {
            // Delegates so that the value matches what captureOpacity stored.
            return captured.anvillib$opacity();
        }
    }
}
