package website.skylorbeck.magehand.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2248;

import website.skylorbeck.magehand.entity.goals.MageHandBreakBlockGoal;
import website.skylorbeck.magehand.entity.goals.MageHandPutItemInChestGoal;
import website.skylorbeck.magehand.entity.goals.ReturnToStartGoal;

/**
 * The mining hand: breaks its target blocks near its start and puts the drops into the chest there.
 */
public class MageHandDiamondEntity extends MageHandAbstractEntity {
    private class_2248[] targetBlock = new class_2248[0];

    public MageHandDiamondEntity(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    public class_2248[] getTargetBlock() {
        return targetBlock;
    }

    public void setTargetBlock(class_2248[] targetBlock) {
        this.targetBlock = targetBlock;
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new MageHandPutItemInChestGoal(this, 1, RANGE));
        this.field_6201.method_6277(2, new MageHandBreakBlockGoal(this, 1, RANGE));
        this.field_6201.method_6277(3, new ReturnToStartGoal(this, 1, RANGE));
    }
}
