// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block-state property and its values, the first being the default. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    /**
     * Lower-cased toString; the game's properties name values by their own rules, such as an
     * enum's serialized name.
     */
    public String getName(T value) {
        return value.toString().toLowerCase(java.util.Locale.ROOT);
    }

    public List<T> getPossibleValues() {
        return values;
    }
}
