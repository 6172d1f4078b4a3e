/*
 * A goal for a MageHandAbstractEntity that runs only while the stack from method_6047 is not
 * method_7960. It accepts positions whose block is class_2246.field_10362 and whose block above
 * passes method_26215. On each method_6268 call it applies that stack, through method_7981, to
 * every such block in the 3×3×3 box around method_24515, then passes control to the superclass.
 * field_6517 drives both the 20-step method_6294 rhythm and the 100-step cap in method_6266.
 */
package website.skylorbeck.magehand.entity.goals;

import net.minecraft.class_1314;
import net.minecraft.class_1367;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2968;
import net.minecraft.class_4538;

import website.skylorbeck.magehand.entity.MageHandAbstractEntity;

public class MageHandPlantSeedGoal extends class_1367 {
    MageHandAbstractEntity magehand;
    /**
     * The default 16 is replaced by the constructor argument, and method_6296 uses this copy as
     * the method_19771 limit around getStartingPos.
     */
    int range = 16;

    public MageHandPlantSeedGoal(MageHandAbstractEntity mageHand, double speed,int range) {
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
        // True when field_6517 is 0, 20, 40 and so on.
        return this.field_6517 % 20 == 0;
    }
    @Override
    protected boolean method_6296(class_4538 world, class_2338 pos) {
        // The candidate block is read from the world argument, but the block above it is read from
        // magehand.field_6002.
        return pos.method_19771(magehand.getStartingPos(),range)
                && world.method_8320(pos).method_26204().equals(class_2246.field_10362)
                && magehand.field_6002.method_8320(pos.method_10084()).method_26215();
    }
    @Override
    public boolean method_6264() {
        return !(this.magehand.method_6047().method_7960()) && super.method_6264();
    }
    @Override
    public boolean method_6266() {
        // The goal also ends while field_6512 is still class_2338.field_10980, or once field_6517
        // passes 100.
        return !this.field_6512.equals(class_2338.field_10980)
                && !(this.magehand.method_6047().method_7960())
                && field_6517 <= 100
                && super.method_6266();
    }
    @Override
    public void method_6268() {
        class_1799 itemStack = magehand.method_6047();
        // Unlike method_6296, there is no range test here, so any matching block within one step
        // on each axis qualifies. The stack captured once above is offered to each of them with
        // field_11033 and field_11036.
        class_2338.method_25996(magehand.method_24515(),1,1,1)
                .forEach((
                        blockPos) -> {
                    class_2680 blockState = magehand.field_6002.method_8320(blockPos);
                    if (blockState.method_26204().equals(class_2246.field_10362) && magehand.field_6002.method_8320(blockPos.method_10084()).method_26215()) {
                        itemStack.method_7981(new class_2968(
                                magehand.field_6002,
                                blockPos,
                                class_2350.field_11033,
                                itemStack,
                                class_2350.field_11036
                        ));

                    }
                });
        super.method_6268();
    }
}
