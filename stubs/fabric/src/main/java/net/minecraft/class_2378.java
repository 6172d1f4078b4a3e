// Stand-in for the game's registries: entries by id, in the order they were registered.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    public static final class_2378<class_1299<?>> field_11145 = new class_2378<>();
    public static final class_2378<class_1792> field_11142 = new class_2378<>();
    public static final class_2378<class_2248> field_11146 = new class_2378<>();
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.entries.put(id, entry);
        return entry;
    }

    public T method_10223(class_2960 id) {
        return entries.get(id);
    }

    /** The entry's raw id: its place in registration order, or -1. */
    public int method_10206(T entry) {
        return new ArrayList<>(entries.values()).indexOf(entry);
    }

    /** The entry with that raw id, or null. */
    public T method_10200(int rawId) {
        return rawId >= 0 && rawId < entries.size() ? new ArrayList<>(entries.values()).get(rawId) : null;
    }

    public Set<class_2960> method_10235() {
        return entries.keySet();
    }
}
