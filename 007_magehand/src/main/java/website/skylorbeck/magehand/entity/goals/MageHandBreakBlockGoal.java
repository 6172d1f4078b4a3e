/*
 * Goal the diamond hand uses for mining. Its target check accepts a position only within range of
 * the hand's starting position, and only if the block there matches one of the hand's target
 * blocks. The goal starts and continues only while the stack from method_6047 is empty. Each tick
 * it clears at most one matching block among the positions method_25996 yields with radius 1 on
 * each axis around the hand.
 */
package website.skylorbeck.magehand.entity.goals;

import net.minecraft.class_1304;
import net.minecraft.class_1314;
import net.minecraft.class_1367;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4538;

import website.skylorbeck.magehand.entity.MageHandDiamondEntity;

/**
 * Goal that, while the hand holds nothing, walks to the nearest target block within range of the
 * starting position, breaks it and holds its drop.
 */
public class MageHandBreakBlockGoal extends class_1367 {
    MageHandDiamondEntity magehand;
    int range;

    public MageHandBreakBlockGoal(MageHandDiamondEntity mageHand, double speed, int range) {
        // range goes to the superclass and is also kept here for the distance check in
        // method_6296.
        super(mageHand, speed, range, 4);
        this.range = range;
        this.magehand = mageHand;
    }

    public double method_6291() {
        return 1;
    }

    protected int method_6293(class_1314 mob) {
        return 20;
    }

    public boolean method_6294() {
        // True at every multiple of 20 of field_6517: 0, 20, 40 and so on.
        return this.field_6517 % 20 == 0;
    }

    protected class_2338 method_30953() {
        return magehand.getStartingPos();
    }

    @Override
    protected boolean method_6296(class_4538 world, class_2338 pos) {
        // Distance is checked before the block is read, so out-of-range positions are never read;
        // an empty target array returns false for every position.
        if (!pos.method_19771(magehand.getStartingPos(), range)) {
            return false;
        }
        class_2680 blockState = world.method_8320(pos);
        for (class_2248 block : magehand.getTargetBlock()) {
            if (blockState.method_27852(block)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_6264() {
        // && short-circuits, so the superclass is only asked once the hand's stack is empty.
        return this.magehand.method_6047().method_7960() && super.method_6264();
    }

    @Override
    public boolean method_6266() {
        // Stops as soon as the hand holds something, or once field_6517 passes 100.
        return this.magehand.method_6047().method_7960() && field_6517 <= 100 && super.method_6266();
    }

    @Override
    public void method_6268() {
        // Breaks at most one target block next to the hand per tick; its drop goes into the hand.
        class_2338.method_25996(magehand.method_24515(), 1, 1, 1)
                .forEach(blockPos -> {
                    // The empty-hand check is repeated for each position, so after the first break
                    // in a tick every later position is skipped.
                    if (this.magehand.method_6047().method_7960() && this.method_6296(magehand.field_6002, blockPos)) {
                        // The state is read before the cell is set to field_10124's default state;
                        // the hand then receives a one-count stack of that state's own block
                        // (method_26204).
                        class_2680 blockState = magehand.field_6002.method_8320(blockPos);
                        magehand.field_6002.method_8501(blockPos, class_2246.field_10124.method_9564());
                        this.magehand.method_5673(class_1304.field_6173, new class_1799(blockState.method_26204()));
                    }
                });
        super.method_6268();
    }
}
