/*
 * Tests the structure preview against a small template holding two stones, a lamp, a crate with
 * three apples and a crate with no block entity. The shared sandbox centres the template, so its
 * blocks lie between (-1, -1, -1) and (0, 0, 0). The tests cover picking and tooltips,
 * filled-block tracking and restored data, detail text and paging, and the picture-in-picture
 * state and what it draws. They also cover the menu preview's fade, drag and close, and mixin
 * handlers that act only inside a render session. The static block sets a client level and a
 * player first, since sandbox creation and menu screens use them.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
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
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraft.world.level.block.Blocks;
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
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class StructurePreviewTest {
  /**
   * Menu type for the crate's screen, registered in the static block.
   */
  private static final MenuType<AbstractContainerMenu> CRATE_MENU = new MenuType<>();
  private static final Block STONE = register("stone", new Block());
  /**
   * Each property has a single value, so the default state is lit true and facing north; the
   * tooltip lists facing before lit although lit is declared first.
   */
  private static final Block LAMP = register("lamp", new Block(
      new Property<>("lit", List.of("true")), new Property<>("facing", List.of("north"))));
  /**
   * CRATE makes a block entity with a menu; EMPTY_CRATE has neither until a provider is registered
   * for it.
   */
  private static final Block CRATE = register("crate", new Crate());
  private static final Block EMPTY_CRATE = register("empty_crate", new Block());
  /**
   * Zoom 2 is twenty pixels a block, the scale the render test expects; the rotations are 30 and
   * 45 degrees.
   */
  private static final ViewportCameraRig RIG = new ViewportCameraRig(2, 30, 45, 0);

  static {
    MenuScreens.register(CRATE_MENU, AbstractContainerScreen::new);
    var minecraft = Minecraft.getInstance();
    minecraft.level = new ClientLevel();
    // A player is needed for the provider's context.player() and for the crate menu's inventory.
    minecraft.player = new Player(minecraft.level, new GameProfile(UUID.randomUUID(), "Host"));
  }

  private static Block register(String name, Block block) {
    return BuiltInRegistries.BLOCK.register(Identifier.fromNamespaceAndPath("preview_test", name), block);
  }

  /** Stone on the ground, a lamp on the first stone and a crate holding three apples on the second. */
  private static StructureTemplate template() {
    // The crate's tag is an Items list with one entry, three apples in slot 0.
    var data = new CompoundTag();
    var item = new CompoundTag();
    item.putInt("Slot", 0);
    item.putString("id", "preview_test:apple");
    item.putInt("count", 3);
    var items = new ListTag();
    items.add(item);
    data.put("Items", items);
    var template = new StructureTemplate();
    // All five positions fit in 0 to 1 on each axis, which makes a 2x2x2 template.
    template.fillFromBlocks(List.of(
        new StructureTemplate.StructureBlockInfo(new BlockPos(0, 0, 0), STONE.defaultBlockState(), null),
        new StructureTemplate.StructureBlockInfo(new BlockPos(1, 0, 0), STONE.defaultBlockState(), null),
        new StructureTemplate.StructureBlockInfo(new BlockPos(0, 1, 0), LAMP.defaultBlockState(), null),
        new StructureTemplate.StructureBlockInfo(new BlockPos(1, 1, 0), CRATE.defaultBlockState(), data),
        new StructureTemplate.StructureBlockInfo(new BlockPos(1, 1, 1), EMPTY_CRATE.defaultBlockState(), null)));
    return template;
  }

  private static SandboxRenderLevel sandbox() {
    var template = template();
    // Centring moves the template by (-1, -1, -1): the lamp at (0, 1, 0) lands at (-1, 0, -1) and
    // the crate at (1, 1, 0) lands at (0, 0, -1).
    var level = StructureSandboxFactory.create(Minecraft.getInstance().level, template, StructureSandboxFactory.centeredPlacement(template));
    // Loads the crate's Items tag into the CrateEntity that placement created.
    level.restoreBlockEntitiesForInspection();
    return level;
  }

  @Test
  void pickedBlockGivesItsTooltip() {
    var level = sandbox();
    var renderer = StructurePreviewRenderer.getInstance();
    var lamp = new BlockPos(-1, 0, -1);
    // Screen point of the lamp's centre in a 200 by 160 view, passed back into pick.
    var center = renderer.projectCenter(lamp, RIG, 200, 160, 0, 0);
    assertEquals(lamp, renderer.pick(level, RIG, 200, 160, center.x, center.y, -8, 8, 0, 0));
    // With 1 in place of -8 the same point picks nothing, and the lamp sits at y 0.
    assertNull(renderer.pick(level, RIG, 200, 160, center.x, center.y, 1, 8, 0, 0));
    // A point near the corner of the view hits no block.
    assertNull(renderer.pick(level, RIG, 200, 160, 2, 2, -8, 8, 0, 0));
    // The position row is relative to the second argument: (-1, 0, -1) less (-1, -1, -1) is (0, 1,
    // 0), the lamp's place in the template.
    var rows = StructurePreviewPicker.tooltip(level, lamp, new BlockPos(-1, -1, -1)).stream().map(Component::getString).toList();
    assertEquals(List.of("block.preview_test.lamp", "preview_test:lamp", "Position: 0, 1, 0", "Properties:",
        "facing = north", "lit = true"), rows);
    // The stone at (-1, -1, -1) has no properties, so the fourth row says so.
    assertEquals("No properties", StructurePreviewPicker.tooltip(level, new BlockPos(-1, -1, -1), BlockPos.ZERO).get(3).getString());
  }

  @Test
  void sandboxTracksFilledBlocksAndKeepsBlockEntityData() {
    var level = sandbox();
    // The 2x2x2 template placed at (-1, -1, -1) ends at (0, 0, 0).
    assertEquals(new SandboxRenderLevel.Bounds(new BlockPos(-1, -1, -1), new BlockPos(0, 0, 0)), level.getBounds());
    assertEquals(5, level.getFilledBlocks().size());
    // The crate's restored tag matches the template data.
    assertEquals("{Items:[{Slot:0,count:3,id:\"preview_test:apple\"}]}", level.getBlockEntity(new BlockPos(0, 0, -1)).saveWithoutMetadata().toString());
    // Replacing the crate with air must drop it from the filled set.
    level.setBlock(new BlockPos(0, 0, -1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    assertFalse(level.getFilledBlocks().contains(new BlockPos(0, 0, -1)));
    assertNull(StructureSandboxFactory.create(null, template(), BlockPos.ZERO));
    // An empty template places nothing, so creation returns null.
    assertNull(StructureSandboxFactory.create(Minecraft.getInstance().level, new StructureTemplate(), BlockPos.ZERO));
  }

  @Test
  void detailsAreLocalizedBoundedAndPaged() {
    var tag = new CompoundTag();
    tag.putString("id", "preview_test:crate");
    var owner = new CompoundTag();
    owner.putString("Name", "Host");
    owner.put("Trusted", new ByteTag((byte) 1));
    owner.put("Reach", new DoubleTag(4.5));
    tag.put("Owner", owner);
    tag.put("Slots", new IntArrayTag(new int[] {7, 9}));
    tag.put("Empty", new CompoundTag());
    // Nested tags flatten to dotted paths and list indices sorted by path; the id entry is left
    // out, a byte prints as 1 and an empty compound as {}.
    var lines = StructureBlockEntityDetails.describe("preview_test:crate", tag).stream().map(Component::getString).toList();
    assertEquals(List.of("Empty: {}", "Owner.Name: Host", "Owner.Reach: 4.5", "Owner.Trusted: 1", "Slots[0]: 7", "Slots[1]: 9"), lines);
    // A tag with nothing to list gives a single placeholder line.
    assertEquals(List.of("No block entity data"), StructureBlockEntityDetails.describe("x", new CompoundTag()).stream().map(Component::getString).toList());

    var many = new ArrayList<Component>();
    for (var i = 0; i < 25; i++) {
      many.add(Component.literal("line " + i));
    }
    var last = StructureDetailsPager.page(many, 5, 12);
    assertEquals(List.of("line 24", "Page 3 of 3"), last.stream().map(Component::getString).toList());
    var pager = new StructureDetailsPager();
    pager.setLines(many);
    var font = Minecraft.getInstance().font;
    // The view starts at the top.
    assertEquals("line 0", pager.visible(font, 427, 80).getFirst().getString());
    // One notch of -1 moves the view three lines down, and 0 changes nothing.
    pager.scroll(-1);
    assertEquals("line 3", pager.visible(font, 427, 80).getFirst().getString());
    pager.scroll(0);
    assertEquals("line 3", pager.visible(font, 427, 80).getFirst().getString());
    pager.scroll(1);
    pager.scroll(1);
    assertEquals("line 0", pager.visible(font, 427, 80).getFirst().getString());
  }

  @Test
  void renderSubmitsAVisibleStateThatDrawsItsYRange() {
    var level = sandbox();
    var frame = new GuiRenderState();
    var graphics = new GuiGraphicsExtractor(frame, 427, 240);
    // The pose offset becomes the state's corner: x0, y0 is (100, 40), and x1, y1 adds the 200 by
    // 160 size.
    graphics.pose().translate(100, 40);
    // The 0 and 1 after the size select only the y = 0 layer.
    StructurePreviewRenderer.getInstance().render(level, RIG, graphics, 200, 160, 0, 1, 0, 0, 1);
    var state = (StructurePreviewPipRenderer.State) frame.strata.getLast().getLast();
    // 20 is zoom 2 at ten pixels a block.
    assertEquals(List.of(100, 40, 300, 200, 20f), List.of(state.x0(), state.y0(), state.x1(), state.y1(), state.scale()));
    var renderers = BusBuilder.builder().build();
    renderers.register(StructurePreviewPipRenderer.class);
    var log = Minecraft.getInstance().getBlockRenderer().log;
    log.clear();
    // The renderer is taken from the registration event, as the GUI would find it.
    var renderer = (StructurePreviewPipRenderer) renderers.post(new RegisterPictureInPictureRenderersEvent()).renderers().get(StructurePreviewPipRenderer.State.class);
    renderer.prepare(state);
    // Lamp lines are filtered out, and the stones at y -1 are outside the range, so they do not
    // appear.
    assertEquals(List.of("preview_test:crate at 100,64", "preview_test:empty_crate at 114,71"), log.stream().filter(line -> !line.contains("lamp")).toList());

    frame.reset();
    // A scissor that misses the view leaves no visible area, so no state is submitted.
    graphics.enableScissor(-50, -50, -10, -10);
    StructurePreviewRenderer.getInstance().render(level, RIG, graphics, 200, 160, 0, 1, 0, 0, 1);
    assertTrue(frame.strata.getLast().isEmpty());
  }

  @Test
  void menuPreviewFadesInDragsAndClosesOnRightClick() throws InterruptedException {
    var preview = new StructureGuiPreview();
    var owner = new Object();
    var frame = new GuiRenderState();
    var graphics = new GuiGraphicsExtractor(frame, 427, 240);
    // In sandbox positions (0, 0, 0) is the empty crate, which has no menu yet, so opening fails;
    // (0, 0, -1) is the crate.
    assertFalse(preview.open(owner, template(), new BlockPos(0, 0, 0), 200, 100));
    assertTrue(preview.open(owner, template(), new BlockPos(0, 0, -1), 200, 100));
    assertEquals(new BlockPos(0, 0, -1), preview.blockFor(owner));
    assertNull(preview.blockFor(new Object()));
    var alphas = new ArrayList<Integer>();
    for (var i = 0; i < 3; i++) {
      // Frames are 80 ms apart so the fade-in advances between them.
      Thread.sleep(80);
      frame.reset();
      preview.anchor(200, 100, true);
      preview.render(graphics);
      // The top byte of the background rectangle's colour, its alpha.
      alphas.add(((ColoredRectangleRenderState) frame.strata.get(1).getFirst()).col1() >>> 24);
    }
    // Alpha rises and is full by the third frame.
    assertTrue(alphas.get(0) < alphas.get(2) && alphas.get(2) == 255, alphas.toString());
    var items = frame.strata.stream().flatMap(List::stream).filter(GuiItemRenderState.class::isInstance).count();
    // One item is drawn, the apple in the crate menu's only slot.
    assertEquals(1, items);
    assertTrue(preview.contains(230, 100));
    // A left click at (230, 100), a drag to y 160 and a release move the preview down 60 pixels.
    assertTrue(preview.mouseClicked(230, 100, 0) && preview.mouseDragged(230, 160, 0) && preview.mouseReleased(0));
    assertFalse(preview.contains(230, 70));
    assertTrue(preview.contains(230, 160));
    // Button 1, the right button, starts closing.
    assertTrue(preview.mouseClicked(230, 160, 1));
    // Leaves time for the close to finish before the next render.
    Thread.sleep(250);
    preview.render(graphics);
    assertNull(preview.blockFor(owner));

    // The provider gives the empty crate a screen titled with the position it was opened at.
    StructureGuiProviders.register(BuiltInRegistries.BLOCK.getKey(EMPTY_CRATE), context -> new AbstractContainerScreen<>(
        new AbstractContainerMenu(CRATE_MENU, 0) {}, context.player().getInventory(), Component.literal("Provided " + context.pos())));
    // The empty crate now opens through the provider.
    assertTrue(preview.open(owner, template(), new BlockPos(0, 0, 0), 200, 100));
    frame.reset();
    preview.render(graphics);
    assertEquals("Provided BlockPos[getX=0, getY=0, getZ=0]", frame.strata.stream().flatMap(List::stream)
        .filter(GuiTextRenderState.class::isInstance).map(text -> ((GuiTextRenderState) text).text()).findFirst().orElseThrow());
  }

  @Test
  void mixinHandlersActOnlyWhileAPreviewRenders() throws ReflectiveOperationException {
    // Anonymous subclasses make instances of the abstract mixin classes, whose handlers are then
    // called by name.
    var state = new StructureGuiItemStateMixin() {};
    var book = new CallbackInfoReturnable<Boolean>("isVisibleAccordingToBookData", true, true);
    var background = new CallbackInfo("extractBackground", true);
    // Outside a session the handlers leave the recipe book visible and the background drawn.
    MixinHandlers.call(new StructureGuiRecipeBookMixin() {}, "anvillib$hidePreviewRecipeBook", book);
    MixinHandlers.call(new StructureGuiScreenMixin() {}, "anvillib$previewBackground", null, 0, 0, 0f, background);
    assertTrue(book.getReturnValue());
    assertFalse(background.isCancelled());
    // Inside renderOnly at 0.25 opacity the book is hidden, the background is cancelled and the
    // item state captures 0.25.
    StructureGuiSession.renderOnly(0.25f, () -> {
      try {
        MixinHandlers.call(new StructureGuiRecipeBookMixin() {}, "anvillib$hidePreviewRecipeBook", book);
        MixinHandlers.call(new StructureGuiScreenMixin() {}, "anvillib$previewBackground", null, 0, 0, 0f, background);
        MixinHandlers.call(state, "anvillib$captureOpacity", new CallbackInfo("<init>", false));
      } catch (ReflectiveOperationException exception) {
        throw new AssertionError(exception);
      }
    });
    assertFalse(book.getReturnValue());
    assertTrue(background.isCancelled());
    assertEquals(0.25f, state.anvillib$opacity());
    // Woven passes the state's captured opacity on to the colour handler.
    var item = new Woven(state);
    // The colour handler ignores the -1 colour it is given and returns the premultiplied colour
    // for 0.25, expected as 0x40404040.
    assertEquals(0x40404040, MixinHandlers.call(new StructureGuiItemColorMixin() {}, "anvillib$fadeItem", item, -1));
  }

  /** A GUI item as woven: its opacity is the one its state mixin captured. */
  private static final class Woven extends GuiItemRenderState implements StructureGuiItemOpacity {
    private final StructureGuiItemOpacity captured;

    Woven(StructureGuiItemOpacity captured) {
      super(ItemStack.EMPTY, new Matrix3x2f(), 0, 0, null);
      this.captured = captured;
    }

    @Override
    public float anvillib$opacity() {
      return captured.anvillib$opacity();
    }
  }

  private static final class Crate extends Block implements EntityBlock {
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
      return new CrateEntity(pos, state);
    }
  }

  private static final class CrateEntity extends BlockEntity implements MenuProvider {
    CrateEntity(BlockPos pos, BlockState state) {
      // A fresh BlockEntityType for each entity is enough for this test.
      super(new BlockEntityType<>(), pos, state);
    }

    @Override
    public Component getDisplayName() {
      return Component.literal("Crate");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
      var menu = new AbstractContainerMenu(CRATE_MENU, containerId) {};
      // The slot's count is the size of the Items list read from data, one entry, not the stored
      // count of 3.
      menu.slots.add(new Slot(new ItemStack(Identifier.parse("preview_test:apple"), data.getListOrEmpty("Items").size()), 8, 18));
      return menu;
    }
  }
}
