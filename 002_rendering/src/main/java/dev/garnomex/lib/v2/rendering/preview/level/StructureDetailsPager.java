/*
 * Keeps a list of tooltip lines, wraps them to a width and row count derived from the screen, and
 * serves one page at a time. visible wraps the lines again only when that derived size changes,
 * and it then resets to the first page. scroll moves within the page count of the last wrap, so it
 * has an effect only after visible has run.
 */
package dev.garnomex.lib.v2.rendering.preview.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Wraps and pages text independently from Minecraft tooltip limits.
 */
public final class StructureDetailsPager {
  private List<Component> source = List.of();
  private List<Component> wrapped = List.of();
  private int width;
  private int rows = 10;
  private int page;

  public void setLines(List<Component> lines) {
    source = List.copyOf(lines);
    wrapped = List.of();
    // Zero never matches the width that visible computes (at least 1), so the next call wraps the
    // lines again.
    width = 0;
    page = 0;
  }

  public List<Component> visible(Font font, int screenWidth, int screenHeight) {
    int nextWidth = Math.max(1, Math.min(320, screenWidth - 24));
    // For example, a screen 240 high with a 9-pixel font gives 216 / 10 - 2 = 19 rows, which is
    // capped to 12.
    int nextRows = Math.max(1, Math.min(12, (screenHeight - 24) / (font.lineHeight + 1) - 2));
    if (width != nextWidth || rows != nextRows) {
      width = nextWidth;
      rows = nextRows;
      page = 0;
      var result = new ArrayList<Component>();
      for (Component line : source) {
        for (FormattedText part : font.getSplitter().splitLines(line, width, Style.EMPTY)) {
          MutableComponent text = Component.empty();
          // Rebuilds each wrapped piece as styled literals; returning empty keeps the visitor
          // going.
          part.visit((style, value) -> {
            text.append(Component.literal(value).withStyle(style));
            return Optional.empty();
          }, Style.EMPTY);
          result.add(text);
        }
      }
      wrapped = List.copyOf(result);
    }
    return page(wrapped, page, rows);
  }

  static List<Component> page(List<Component> lines, int page, int rows) {
    if (lines.isEmpty()) {
      return List.of();
    }
    rows = Math.max(1, rows);
    int pages = (lines.size() + rows - 1) / rows;
    page = Math.max(0, Math.min(pages - 1, page));
    int start = page * rows;
    var result = new ArrayList<>(lines.subList(start, Math.min(start + rows, lines.size())));
    if (pages > 1) {
      result.add(
          Component.translatable(
                  "tooltip.anvillib_rendering.structure_preview.page",
                  page + 1,
                  pages
              )
              .withStyle(ChatFormatting.YELLOW)
      );
    }
    return result;
  }

  public void scroll(double deltaY) {
    // Negative delta moves forward one page, positive moves back one and zero stays.
    page = Math.max(0, Math.min(pages() - 1, page + (deltaY < 0 ? 1 : deltaY > 0 ? -1 : 0)));
  }

  private int pages() {
    return Math.max(1, (wrapped.size() + rows - 1) / rows);
  }
}
