/*
 * Turns structure block-entity NBT into tooltip lines. capture takes each block entry that carries
 * an "nbt" compound and keys a copy of it by world position. describe walks the remaining
 * top-level keys in sorted order and hands each one to append, which recurses through compounds,
 * lists and arrays while building dotted and indexed paths. field then turns each leaf into a
 * translated "name: value" line. MAX_LINES and MAX_DEPTH bound the walk, and a data_limit line
 * marks where output was cut.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

import lombok.experimental.UtilityClass;
import lombok.val;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds a bounded, localized NBT outline for a block-entity tooltip.
 */
@UtilityClass
public class StructureBlockEntityDetails {
  private static final String PREFIX =
      "tooltip.anvillib_rendering.structure_preview.";
  /**
   * These keys are skipped only at the top level in describe; nested keys with the same names are
   * still listed.
   */
  private static final Set<String> METADATA = Set.of("id", "x", "y", "z", "keepPacked");
  /**
   * append and appendArray stop at this many lines and add one data_limit marker, so a result
   * holds at most 4097 lines.
   */
  private static final int MAX_LINES = 4096;
  private static final int MAX_DEPTH = 32;

  /**
   * Collects structure-local block-entity data and converts it to world coordinates.
   */
  public static Map<BlockPos, CompoundTag> capture(CompoundTag tag, BlockPos origin) {
    var result = new HashMap<BlockPos, CompoundTag>();
    for (Tag raw : tag.getListOrEmpty("blocks")) {
      if (
          raw instanceof CompoundTag block && block.get("nbt") instanceof CompoundTag nbt
      ) {
        val pos = block.getListOrEmpty("pos");
        // Entries whose pos list lacks exactly three elements are skipped, and a non-integer
        // element reads as 0. A later entry at the same position overwrites an earlier one.
        if (pos.size() != 3) {
          continue;
        }
        result.put(
            origin.offset(pos.getIntOr(0, 0), pos.getIntOr(1, 0), pos.getIntOr(2, 0)),
            nbt.copy()
        );
      }
    }
    return result;
  }

  /**
   * Returns sorted, traversal-safe display lines for the block entity's semantic fields.
   */
  public static List<Component> describe(String blockId, CompoundTag tag) {
    var result = new ArrayList<Component>();
    // For example, blockId "minecraft:chest" gives PREFIX + "nbt.minecraft.chest", the base for
    // the per-block keys used in field.
    String localKey = PREFIX + "nbt." + blockId.replace(':', '.');
    for (String key : tag.keySet().stream().sorted().toList()) {
      if (!METADATA.contains(key)) {
        append(result, localKey, key, tag.get(key), 0);
      }
    }
    if (result.isEmpty()) {
      result.add(Component.translatable(PREFIX + "empty_block_entity"));
    }
    return List.copyOf(result);
  }

  private static void append(
      List<Component> out,
      String localKey,
      String path,
      Tag tag,
      int depth
  ) {
    // The marker is added only when the size is exactly MAX_LINES. Once the marker pushes the size
    // past that, later calls and the loops below return without adding anything.
    if (out.size() >= MAX_LINES) {
      if (out.size() == MAX_LINES) {
        out.add(Component.translatable(PREFIX + "data_limit"));
      }
      return;
    }
    if (depth >= MAX_DEPTH) {
      out.add(Component.literal(path + ": ").append(Component.translatable(PREFIX + "data_limit")));
      return;
    }
    // Empty compounds and lists skip these branches and fall through to a single toString line.
    if (tag instanceof CompoundTag compound && !compound.isEmpty()) {
      for (String key : compound.keySet().stream().sorted().toList()) {
        append(out, localKey, path + "." + key, compound.get(key), depth + 1);
        if (out.size() > MAX_LINES) {
          return;
        }
      }
      return;
    }
    if (tag instanceof ListTag list && !list.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        append(out, localKey, path + "[" + i + "]", list.get(i), depth + 1);
        if (out.size() > MAX_LINES) {
          return;
        }
      }
      return;
    }
    if (tag instanceof ByteArrayTag array) {
      appendArray(out, localKey, path, array.getAsByteArray().length, i ->
          Byte.toString(array.getAsByteArray()[i]));
      return;
    }
    if (tag instanceof IntArrayTag array) {
      appendArray(out, localKey, path, array.getAsIntArray().length, i ->
          Integer.toString(array.getAsIntArray()[i]));
      return;
    }
    if (tag instanceof LongArrayTag array) {
      appendArray(out, localKey, path, array.getAsLongArray().length, i ->
          Long.toString(array.getAsLongArray()[i]));
      return;
    }
    // Strings are shown unquoted, and other leaves use their SNBT text. Numeric leaves lose one
    // trailing type letter, so "5b" becomes "5" and "1.5f" becomes "1.5".
    String value = tag instanceof StringTag string ? string.asString().orElseThrow() :
        tag.toString();
    if (tag instanceof NumericTag) {
      value = value.replaceFirst("[bBsSlLfFdD]$", "");
    }
    out.add(field(localKey, path, value));
  }

  private static void appendArray(
      List<Component> out,
      String localKey,
      String path,
      int length,
      IntFunction<String> value
  ) {
    // An empty array still yields one "[]" line, and the loop then does nothing.
    if (length == 0) {
      out.add(field(localKey, path, "[]"));
    }
    for (int i = 0; i < length; i++) {
      // append only calls this below MAX_LINES, so the cap is reached here at exactly MAX_LINES
      // and one marker is added.
      if (out.size() >= MAX_LINES) {
        out.add(Component.translatable(PREFIX + "data_limit"));
        return;
      }
      out.add(field(localKey, path + "[" + i + "]", value.apply(i)));
    }
  }

  private static Component field(String localKey, String path, String value) {
    String fullKey = localKey + "." + path;
    Language language = Language.getInstance();
    MutableComponent name = Component.empty();
    // Each dot segment's base name, the part before any "[", is translated through
    // nbt.field.<base> with the raw base as fallback, and the index text is appended literally.
    // For example, "Items[0].id" becomes Items + "[0]" + "." + id. A translation for the full path
    // replaces this whole name.
    for (String segment : path.split("\\.")) {
      if (!name.getSiblings().isEmpty()) {
        name.append(".");
      }
      int index = segment.indexOf('[');
      String base = index < 0 ? segment : segment.substring(0, index);
      name.append(Component.translatableWithFallback(PREFIX + "nbt.field." + base, base));
      if (index >= 0) {
        name.append(segment.substring(index));
      }
    }
    if (language.has(fullKey)) {
      name = Component.translatable(fullKey);
    }
    // The leaf keeps any index, so "Items[0].Count" gives "Count" and "Items[0]" stays "Items[0]".
    // The value is looked up under the per-block key first, then under
    // nbt.field.<leaf>.value.<value>, and finally falls back to the raw text. An optional
    // ".format" key wraps the result.
    String leaf = path.substring(path.lastIndexOf('.') + 1);
    String valueKey = fullKey + ".value." + value;
    if (!language.has(valueKey)) {
      valueKey = PREFIX + "nbt.field." + leaf + ".value." + value;
    }
    Component formattedValue = Component.translatableWithFallback(valueKey, value);
    if (language.has(fullKey + ".format")) {
      formattedValue = Component.translatable(fullKey + ".format", formattedValue);
    }
    return name.copy().append(": ").append(formattedValue).withStyle(ChatFormatting.GRAY);
  }
}
