// Stand-in for the game's registry of default attributes by entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5135 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

    public static class_5132 method_26873(class_1299<?> type) {
        return DEFAULTS.get(type);
    }

    public static void put(class_1299<?> type, class_5132 attributes) {
        DEFAULTS.put(type, attributes);
    }
}
