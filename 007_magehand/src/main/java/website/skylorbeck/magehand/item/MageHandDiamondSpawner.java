/*
 * A spawn item with two entry points that share the per-stack "target" string and the
 * currentTarget fallback. method_7836 runs only on the non-field_9236 side with method_5715, and
 * advances the stored name one step in possibleTargets order. method_7884 with method_5715 returns
 * field_5811 at once. Otherwise, on a class_3218 world, it either sets the entity type of a
 * class_2636 block entity at a field_10260 block, or creates an entity and passes it the blocks of
 * the stack's target.
 */
package website.skylorbeck.magehand.item;

import java.util.Objects;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1838;
import net.minecraft.class_1917;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2636;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5712;

import website.skylorbeck.magehand.entity.MageHandDiamondEntity;

/**
 * Spawn item that hands the blocks of the stack's target to the entity it creates. Using it in the
 * air while method_5715 holds cycles the target of the held stack.
 */
public class MageHandDiamondSpawner extends class_1826 {

    public MageHandDiamondSpawner(class_1299<? extends class_1308> type, class_1792.class_1793 settings) {
        super(type, 0xffffff, 0xffffff, settings);
    }
    /**
     * Declaration order is the cycling order used by method_7836, and the last constant wraps to
     * Coal. Constants are stored by name and read back with valueOf, so renaming one makes stacks
     * that saved the old name throw IllegalArgumentException in target().
     */
    enum possibleTargets{
        Coal(new class_2248[]{class_2246.field_10418,class_2246.field_29219}),
        Iron(new class_2248[]{class_2246.field_10212,class_2246.field_29027}),
        Copper(new class_2248[]{class_2246.field_27120,class_2246.field_29221}),
        Gold(new class_2248[]{class_2246.field_10571,class_2246.field_29026}),
        Redstone(new class_2248[]{class_2246.field_10080,class_2246.field_29030}),
        Emerald(new class_2248[]{class_2246.field_10013,class_2246.field_29220}),
        Lapis(new class_2248[]{class_2246.field_10090,class_2246.field_29028}),
        Diamond(new class_2248[]{class_2246.field_10442,class_2246.field_29029});
        final class_2248[] blockTypes;
        possibleTargets(class_2248[] blocks){
            this.blockTypes = blocks;
        }
    }
    /**
     * The target of a stack that was never cycled. A cycled stack keeps its own target in its data
     * under "target", so each player's stacks choose for themselves.
     */
    public possibleTargets currentTarget = possibleTargets.Diamond;

    /** The stack's own target, or currentTarget when it has none. */
    possibleTargets target(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        // A null compound or a missing key falls back to currentTarget. A present key must name an
        // existing constant, or valueOf throws.
        return nbt != null && nbt.method_10545("target") ? possibleTargets.valueOf(nbt.method_10558("target")) : currentTarget;
    }
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Any other case, such as field_9236 worlds or no method_5715, goes on to the superclass
        // behaviour unchanged.
        if (!world.field_9236 && user.method_5715()) {
            class_1799 stack = user.method_5998(hand);
            possibleTargets target = target(stack);
            // For example, Diamond has ordinal 7, which equals values().length - 1, so it becomes
            // Coal. Iron has ordinal 1, so it becomes values()[2], Copper.
            target = target.ordinal() == possibleTargets.values().length - 1
                    ? possibleTargets.Coal
                    : possibleTargets.values()[target.ordinal() + 1];
            // The name is stored as a string, which is the form target() reads back.
            stack.method_7948().method_10582("target", target.name());
            user.method_7353(class_2561.method_30163("Target: " + target.name()), true);
            // Cycling consumes nothing and returns the held stack with its new target.
            return class_1271.method_22430(stack);
        }
        return super.method_7836(world, user, hand);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // This returns before any world work, so a method_5715 press on a block neither spawns nor
        // reconfigures.
        if (context.method_8036().method_5715()) {
            return class_1269.field_5811;
        } else {
            class_1937 world = context.method_8045();
            // On worlds that are not class_3218, it returns field_5812 and nothing is consumed.
            if (!(world instanceof class_3218)) {
                return class_1269.field_5812;
            } else {
                class_1799 itemStack = context.method_8041();
                class_2338 blockPos = context.method_8037();
                class_2350 direction = class_2350.field_11036;
                class_2680 blockState = world.method_8320(blockPos);
                class_2586 blockEntity;
                // blockEntity is assigned only when the block check passes, because &&
                // short-circuits. The class_2636 test then guards the cast below.
                if (blockState.method_27852(class_2246.field_10260) && (blockEntity = world.method_8321(blockPos)) instanceof class_2636) {
                    class_1917 mobSpawnerLogic = ((class_2636) blockEntity).method_11390();
                    class_1299<?> entityType = this.method_8015(itemStack.method_7969());
                    mobSpawnerLogic.method_8274(entityType);
                    blockEntity.method_5431();
                    world.method_8413(blockPos, blockState, blockState, 3);
                    // On this path one item is always taken from the stack. The creature path
                    // takes one only when an entity is created.
                    itemStack.method_7934(1);
                    return class_1269.field_21466;
                } else {
                    // For example, if the clicked block's method_26220 shape passes method_1110,
                    // the entity goes at the clicked position. Otherwise it goes one step toward
                    // field_11036. The last argument to method_5894 is true exactly when the
                    // position moved.
                    class_2338 blockPos2 = blockState.method_26220(world, blockPos).method_1110() ? blockPos : blockPos.method_10093(direction);
                    class_1299<?> entityType2 = this.method_8015(itemStack.method_7969());
                    class_1297 entity = entityType2.method_5894((class_3218) world, itemStack, context.method_8036(), blockPos2, class_3730.field_16465, true, !Objects.equals(blockPos, blockPos2));
                    if (entity != null) {
                        ((MageHandDiamondEntity)entity).setTargetBlock(this.target(itemStack).blockTypes);
                        itemStack.method_7934(1);
                        world.method_32888(context.method_8036(), class_5712.field_28738, blockPos);
                    }
                    // field_21466 is returned even when method_5894 gives null, in which case
                    // nothing is consumed.
                    return class_1269.field_21466;
                }
            }
        }
    }
}
