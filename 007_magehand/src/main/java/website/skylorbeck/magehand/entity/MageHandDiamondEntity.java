/*
 * Holds the list of blocks this hand mines, saves that list with the entity, and sets up its
 * goals. The list starts empty, so the break goal matches nothing until setTargetBlock is called.
 * The setter keeps the caller's array and the getter returns it, so callers share a single array.
 * Three goals are added at priorities 1 to 3: putting items into the chest, breaking blocks, and
 * returning to the start.
 */
package website.skylorbeck.magehand.entity;

import java.util.Arrays;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2487;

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
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Each block is written as the int that method_10206 of class_2378.field_11146 gives, and
        // read back with method_10200 from the same registry.
        nbt.method_10539("TargetBlock", Arrays.stream(targetBlock).mapToInt(class_2378.field_11146::method_10206).toArray());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // A tag without TargetBlock leaves the current list as it is.
        if (nbt.method_10545("TargetBlock")) {
            targetBlock = Arrays.stream(nbt.method_10561("TargetBlock")).mapToObj(class_2378.field_11146::method_10200).toArray(class_2248[]::new);
        }
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new MageHandPutItemInChestGoal(this, 1, RANGE));
        this.field_6201.method_6277(2, new MageHandBreakBlockGoal(this, 1, RANGE));
        this.field_6201.method_6277(3, new ReturnToStartGoal(this, 1, RANGE));
    }
}
