// Stand-in for the game's block: one state, a full or empty shape, maybe a block entity.
package net.minecraft;

import java.util.function.Supplier;

public class class_2248 implements class_1935 {
    final boolean solid, air;
    final Supplier<? extends class_2586> blockEntity;
    private final class_2680 defaultState = new class_2680(this);
    private class_1792 item;

    public class_2248(boolean solid, boolean air, Supplier<? extends class_2586> blockEntity) {
        this.solid = solid;
        this.air = air;
        this.blockEntity = blockEntity;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** The block's item, made on first use; it places the block. */
    @Override
    public class_1792 method_8389() {
        if (item == null) item = new class_1747(this, new class_1792.class_1793());
        return item;
    }
}
