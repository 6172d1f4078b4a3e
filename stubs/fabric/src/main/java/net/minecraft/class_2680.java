// Stand-in for the game's block state (a block has one state here).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    public boolean method_26215() {
        return block.air;
    }

    public boolean method_31709() {
        return block.blockEntity != null;
    }

    /**
     * Ignores world and position, which the game's shapes may use.
     */
    public class_265 method_26220(class_4538 world, class_2338 pos) {
        return block.solid ? class_265.FULL : class_265.EMPTY;
    }
}
