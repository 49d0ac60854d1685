// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        keys.put(value, id);
        return value;
    }

    public @Nullable Identifier getKey(T value) {
        return keys.get(value);
    }

    /**
     * An unknown id gives null; the game's defaulted block registry gives air instead.
     */
    public @Nullable T getValue(Identifier id) {
        return values.get(id);
    }
}
