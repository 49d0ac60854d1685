// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * No toString here, so a list prints as AbstractList's [1, 2], not the game's SNBT [1,2].
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> values = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, Tag tag) {
        values.add(index, tag);
    }

    public int getIntOr(int index, int fallback) {
        return index >= 0 && index < size() && get(index) instanceof IntTag(var value) ? value : fallback;
    }

    @Override
    public ListTag copy() {
        var copy = new ListTag();
        for (var value : values) copy.add(value.copy());
        return copy;
    }
}
