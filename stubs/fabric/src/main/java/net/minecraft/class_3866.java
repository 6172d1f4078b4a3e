// Stand-in for the game's furnace block entity: input slot 0 from the top, output and fuel slots from below.
package net.minecraft;

public class class_3866 extends class_2624 implements class_1278 {
    public class_3866() {
        super(3);
    }

    @Override
    public int[] method_5494(class_2350 side) {
        return side == class_2350.field_11036 ? new int[]{0} : new int[]{2, 1};
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return slot != 2;
    }

    @Override
    public boolean method_5492(int slot, class_1799 stack, class_2350 side) {
        return method_5437(slot, stack);
    }
}
