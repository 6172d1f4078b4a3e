/*
 * A spawn item whose method_7884 works only on class_3218 worlds. On a field_10260 block with a
 * class_2636 block entity, it sets that entity's class_1917 to the stack's entity type and uses up
 * one item. Elsewhere it creates the entity at the clicked position, or one step toward
 * field_11036, and uses up one item only when creation succeeds. It follows the same steps as
 * MageHandDiamondSpawner.method_7884, but has no method_5715 branch and passes nothing to the
 * created entity.
 */
package website.skylorbeck.magehand.item;

import java.util.Objects;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1838;
import net.minecraft.class_1917;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2636;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5712;

public class MageHandSpawner extends class_1826 {

    public MageHandSpawner(class_1299<? extends class_1308> type, class_1792.class_1793 settings) {
        super(type, 0xffffff, 0xffffff, settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        if (!(world instanceof class_3218)) {
            // Worlds that are not class_3218 get field_5812, and the stack is left as is.
            return class_1269.field_5812;
        } else {
            class_1799 itemStack = context.method_8041();
            class_2338 blockPos = context.method_8037();
            class_2350 direction = class_2350.field_11036;
            class_2680 blockState = world.method_8320(blockPos);
            class_2586 blockEntity;
            // The assignment to blockEntity happens only after the block check passes, and the
            // instanceof test guards the cast that follows.
            if (blockState.method_27852(class_2246.field_10260) && (blockEntity = world.method_8321(blockPos)) instanceof class_2636) {
                class_1917 mobSpawnerLogic = ((class_2636) blockEntity).method_11390();
                class_1299<?> entityType = this.method_8015(itemStack.method_7969());
                mobSpawnerLogic.method_8274(entityType);
                blockEntity.method_5431();
                world.method_8413(blockPos, blockState, blockState, 3);
                itemStack.method_7934(1);
                return class_1269.field_21466;
            } else {
                // The clicked position is kept when its method_26220 shape passes method_1110, and
                // is moved one step toward field_11036 otherwise. The final argument of
                // method_5894 records whether it moved.
                class_2338 blockPos2 = blockState.method_26220(world, blockPos).method_1110() ? blockPos : blockPos.method_10093(direction);
                class_1299<?> entityType2 = this.method_8015(itemStack.method_7969());
                class_1297 entity = entityType2.method_5894((class_3218) world, itemStack, context.method_8036(), blockPos2, class_3730.field_16465, true, !Objects.equals(blockPos, blockPos2));
                // A null result consumes nothing and emits no event, yet field_21466 is still
                // returned below.
                if (entity != null) {
                    itemStack.method_7934(1);
                    world.method_32888(context.method_8036(), class_5712.field_28738, blockPos);
                }
                return class_1269.field_21466;
            }
        }
    }
}
