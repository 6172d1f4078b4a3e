// Stand-in for the game's context of an item used on a block with no player.
package net.minecraft;

public class class_2968 extends class_1838 {
    public class_2968(class_1937 world, class_2338 pos, class_2350 facing, class_1799 stack, class_2350 side) {
        super(world, null, class_1268.field_5808, stack, pos, side);
    }
}
