/*
 * A goal with the hand's starting position as its target. It fixes field_6512 and field_6515 at
 * construction, accepts every position in method_6296, and claims the two class_4134 controls
 * passed to method_6265.
 */
package website.skylorbeck.magehand.entity.goals;

import java.util.EnumSet;

import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1367;
import net.minecraft.class_2338;
import net.minecraft.class_4538;

import website.skylorbeck.magehand.entity.MageHandAbstractEntity;

public class ReturnToStartGoal extends class_1367 {

    private final MageHandAbstractEntity hand;

    public ReturnToStartGoal(MageHandAbstractEntity hand, double speed, int range) {
        super(hand, speed, range, 10);
        // field_6512 is fixed at construction. method_30953 instead reads getStartingPos afresh on
        // each call.
        this.field_6515 = -2;
        this.hand = hand;
        this.field_6512 = hand.getStartingPos();
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18407, class_1352.class_4134.field_18405));
    }

    protected class_2338 method_30953() {
        return this.hand.getStartingPos();
    }

    protected int method_6293(class_1314 mob) {
        // 40, where the other hand goals in this package return 20.
        return 40;
    }

    @Override
    public double method_6291() {
        return 1;
    }

    protected boolean method_6296(class_4538 world, class_2338 pos) {
        // Every position is accepted, so the choice of target rests on field_6512 and method_30953
        // alone.
        return true;
    }
}
