/*
 * A goal that runs only while the stack from method_6047 is method_7960, for up to 300 counts of
 * field_6517. On each method_6268 call it looks at containers within one step of method_24515 that
 * method_6296 accepts. It searches their slots in index order for a stack whose item is in
 * MageHandGoldEntity.seedables. On a match it equips that stack with method_5673, clears the slot
 * and calls method_8449.
 */
package website.skylorbeck.magehand.entity.goals;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1314;
import net.minecraft.class_1367;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4538;

import website.skylorbeck.magehand.entity.MageHandAbstractEntity;
import website.skylorbeck.magehand.entity.MageHandGoldEntity;

public class MageHandResupplySeedsGoal extends class_1367 {
    MageHandAbstractEntity magehand;

    public MageHandResupplySeedsGoal(MageHandAbstractEntity mageHand, double speed,int range) {
        super(mageHand, speed, range, 4);
        this.magehand = mageHand;
    }

    public double method_6291() {
        return 1;
    }
    protected class_2338 method_30953() {
        return magehand.getStartingPos();
    }
    protected int method_6293(class_1314 mob) {
        return 20;
    }

    public boolean method_6264() {
        return magehand.method_6047().method_7960() && super.method_6264();
    }

    public boolean method_6266() {
        // field_6517 beyond 300 ends the goal even if nothing was found.
        return field_6517 <= 300 && magehand.method_6047().method_7960() && super.method_6266();
    }
    @Override
    protected boolean method_6296(class_4538 world, class_2338 pos) {
        // Both conditions must hold: the block above passes method_22347 and pos passes
        // method_19771 against the start with 1. This is stricter than the put goal's either-or
        // test with 2.
        if (world.method_22347(pos.method_10084()) && pos.method_19771(magehand.getStartingPos(),1)) {
            class_2680 blockState = world.method_8320(pos);
            return blockState.method_31709() && (world.method_8321(pos) instanceof class_1263);
        }
        return false;
    }
    public boolean method_6294() {
        return this.field_6517 % 20 == 0;
    }

    @Override
    public void method_6268() {
        class_2338.method_25996(magehand.method_24515(), 1, 1, 1)
                .forEach((blockPos) -> {
                    if (this.method_6296(magehand.field_6002, blockPos)) {
                        class_1799 itemStack = magehand.method_6047();
                        class_2680 blockState = magehand.field_6002.method_8320(blockPos);
                        if (blockState.method_31709()) {
                            class_2586 blockEntity = magehand.field_6002.method_8321(blockPos);
                            if (blockEntity instanceof class_1263 inventory) {
                                int size = ((class_1263) blockEntity).method_5439();
                                // Slots are scanned in index order, and the loop ends once
                                // itemStack is no longer method_7960. As a result, the first
                                // matching slot that holds a non-empty stack is the one taken from
                                // this container.
                                for (int j = 0; j < size && itemStack.method_7960(); ++j) {
                                    // This loop does not stop after a match. Later seedables are
                                    // compared with the slot after it was set to
                                    // class_1799.field_8037.
                                    for (class_1792 seedable : MageHandGoldEntity.seedables) {
                                        if(inventory.method_5438(j).method_31574(seedable)){
                                            itemStack = inventory.method_5438(j);
                                            // The slot's stack is equipped first and only then
                                            // cleared. itemStack keeps referring to the object
                                            // read from the slot, so the outer loop condition sees
                                            // it.
                                            this.magehand.method_5673(class_1304.field_6173, itemStack);
                                            inventory.method_5447(j, class_1799.field_8037);
                                            // The pitch uses the same formula as the put goal, ((a
                                            // - b) * 0.7 + 1) * 2, with a different class_3417
                                            // value.
                                            this.magehand.field_6002.method_8449(
                                                    null,
                                                    this.magehand,
                                                    class_3417.field_14982,
                                                    class_3419.field_15254,
                                                    0.2F,
                                                    ((this.magehand.field_6002.field_9229.nextFloat() - this.magehand.field_6002.field_9229.nextFloat()) * 0.7F + 1.0F) * 2.0F
                                            );
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
        super.method_6268();
    }
}
