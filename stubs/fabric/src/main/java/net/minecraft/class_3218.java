// Stand-in for the game's server world: the one that ticks its entities.
package net.minecraft;

import java.util.List;
import java.util.function.BooleanSupplier;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    public void method_18765(BooleanSupplier shouldKeepTicking) {
        for (class_1297 entity : List.copyOf(entities)) entity.method_5773();
    }

    public Iterable<class_1297> method_27909() {
        return List.copyOf(entities);
    }
}
