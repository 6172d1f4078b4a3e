// Stand-in for the game's goal that moves a mob to a block found by a search around a centre.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1367 extends class_1352 {
    protected final class_1314 field_6516;
    public final double field_6514;
    /** Ticks until the next search. */
    protected int field_6518;
    /** Ticks spent going to the target: up while away from it, down once there. */
    protected int field_6517;
    protected class_2338 field_6512 = class_2338.field_10980;
    /** The lowest height, from the centre, that is searched. */
    protected int field_6515 = -1;
    private final int range, maxYDifference;

    public class_1367(class_1314 mob, double speed, int range, int maxYDifference) {
        this.field_6516 = mob;
        this.field_6514 = speed;
        this.range = range;
        this.maxYDifference = maxYDifference;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18407));
    }

    /** Searches again once the wait of method_6293 is over. */
    @Override
    public boolean method_6264() {
        if (field_6518 > 0) {
            field_6518--;
            return false;
        }
        field_6518 = method_6293(field_6516);
        return method_6292();
    }

    protected int method_6293(class_1314 mob) {
        return 200;
    }

    @Override
    public boolean method_6266() {
        return field_6517 <= 1200 && method_6296(field_6516.field_6002, field_6512);
    }

    @Override
    public void method_6269() {
        field_6517 = 0;
        startMovingToTarget();
    }

    @Override
    public void method_6268() {
        double dx = field_6512.x() + 0.5 - field_6516.method_23317(), dy = field_6512.y() - field_6516.method_23318(), dz = field_6512.z() + 0.5 - field_6516.method_23321();
        if (dx * dx + dy * dy + dz * dz <= method_6291() * method_6291()) {
            field_6517--;
        } else {
            field_6517++;
            if (method_6294()) startMovingToTarget();
        }
    }

    public boolean method_6294() {
        return field_6517 % 40 == 0;
    }

    /** How near the mob must be to the target to have reached it. */
    public double method_6291() {
        return 1;
    }

    /** The centre of the search. */
    protected class_2338 method_30953() {
        return field_6516.method_24515();
    }

    protected abstract boolean method_6296(class_4538 world, class_2338 pos);

    /** Takes as target the nearest position around the centre that method_6296 accepts. */
    protected boolean method_6292() {
        class_2338 center = method_30953();
        for (class_2338 pos : class_2338.method_25996(center, range, Math.max(maxYDifference, -field_6515), range)) {
            int dy = pos.y() - center.y();
            if (dy >= field_6515 && dy <= maxYDifference && method_6296(field_6516.field_6002, pos)) {
                field_6512 = pos;
                return true;
            }
        }
        return false;
    }

    private void startMovingToTarget() {
        field_6516.method_5942().method_6337(field_6512.x() + 0.5, field_6512.y(), field_6512.z() + 0.5, field_6514);
    }
}
