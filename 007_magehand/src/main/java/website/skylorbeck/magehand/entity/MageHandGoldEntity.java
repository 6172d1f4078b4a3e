/*
 * Lists the seed items the farming hand accepts and adds its goals: resupply at priority 1,
 * planting at 2 and returning to the start at 3, each limited to RANGE.
 */
package website.skylorbeck.magehand.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

import website.skylorbeck.magehand.entity.goals.MageHandPlantSeedGoal;
import website.skylorbeck.magehand.entity.goals.MageHandResupplySeedsGoal;
import website.skylorbeck.magehand.entity.goals.ReturnToStartGoal;

/**
 * The farming hand: takes seeds from the inventory at its start and plants them on farmland.
 */
public class MageHandGoldEntity extends MageHandAbstractEntity {
    /**
     * A public static array shared by every gold hand; MageHandTest shows the hand taking only one
     * stack even when both kinds are available.
     */
    public static final class_1792[] seedables = {class_1802.field_8317, class_1802.field_8309};

    public MageHandGoldEntity(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new MageHandResupplySeedsGoal(this, 1, RANGE));
        this.field_6201.method_6277(2, new MageHandPlantSeedGoal(this, 1, RANGE));
        this.field_6201.method_6277(3, new ReturnToStartGoal(this, 1, RANGE));
    }
}
