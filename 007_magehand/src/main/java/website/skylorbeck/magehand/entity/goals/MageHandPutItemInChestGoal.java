/*
 * A goal that runs while the stack from method_6047 is not method_7960 and pushes that stack into
 * containers. On each method_6268 call it walks the 3×3×3 box around method_24515. For each
 * position that method_6296 accepts, it feeds the stack slot by slot to StorageUtils.transfer,
 * stores each remainder back with method_5673 on class_1304.field_6173, and calls playPutSound
 * when the count dropped. The reference position is the hand's getStartingPos, through
 * method_30953.
 */
package website.skylorbeck.magehand.entity.goals;

import net.minecraft.class_1263;
import net.minecraft.class_1278;
import net.minecraft.class_1304;
import net.minecraft.class_1314;
import net.minecraft.class_1367;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4538;

import website.skylorbeck.magehand.entity.MageHandAbstractEntity;
import website.skylorbeck.minecraft.skylorlib.storage.StorageUtils;

public class MageHandPutItemInChestGoal extends class_1367 {
    MageHandAbstractEntity magehand;

    public MageHandPutItemInChestGoal(MageHandAbstractEntity mageHand, double speed,int range) {
        super(mageHand, speed, range, 4);
        this.magehand = mageHand;
    }

    public double method_6291() {
        return 1;
    }

    protected int method_6293(class_1314 mob) {
        return 20;
    }

    public boolean method_6264() {
        return !(this.magehand.method_6047().method_7960()) && super.method_6264();
    }

    public boolean method_6266() {
        return !(this.magehand.method_6047().method_7960()) && super.method_6266();
    }

    public boolean method_6294() {
        return this.field_6517 % 20 == 0;
    }
    /**
     * This replaces the superclass's position with getStartingPos, which is also the point that
     * method_6296 measures against.
     */
    protected class_2338 method_30953() {
        return magehand.getStartingPos();
    }

    @Override
    public void method_6268() {
        // itemStack is read again from method_6047 at each position. Each slot attempt writes the
        // remainder back with method_5673, so a later container in the box starts from whatever
        // method_6047 returns at that point.
        class_2338.method_25996(magehand.method_24515(), 1, 1, 1)
                .forEach((blockPos) -> {
                    if (this.method_6296(magehand.field_6002, blockPos)) {
                        class_1799 itemStack = magehand.method_6047();
                        class_2680 blockState = magehand.field_6002.method_8320(blockPos);
                        if (blockState.method_31709()) {
                            class_2586 blockEntity = magehand.field_6002.method_8321(blockPos);
                            // class_1278 is tested before class_1263. A block entity that is both
                            // goes through the slot list from method_5494 with field_11036 and
                            // never reaches the index loop below.
                            if (blockEntity instanceof class_1278 sidedInventory) {
                                int[] slots = sidedInventory.method_5494(class_2350.field_11036);
                                // The loop stops as soon as the stack is method_7960, so an
                                // emptied stack tries no more slots.
                                for (int j = 0; j < slots.length && !itemStack.method_7960(); j++) {
                                    int before = itemStack.method_7947();
                                    itemStack = StorageUtils.transfer(
                                            sidedInventory,
                                            itemStack,
                                            slots[j],
                                            class_2350.field_11036);
                                    // The equipment is written back after every slot tried, and
                                    // the sound plays only if something moved.
                                    this.magehand.method_5673(class_1304.field_6173, itemStack);
                                    if (itemStack.method_7947() < before) {
                                        playPutSound();
                                    }
                                }
                            } else if (blockEntity instanceof class_1263 inventory) {
                                // Every index from 0 to method_5439() - 1 is tried, and
                                // field_11033 is passed to transfer instead of field_11036.
                                int size = ((class_1263) blockEntity).method_5439();
                                for (int j = 0; j < size && !itemStack.method_7960(); ++j) {
                                    int before = itemStack.method_7947();
                                    itemStack = StorageUtils.transfer(inventory, itemStack, j, class_2350.field_11033);
                                    this.magehand.method_5673(class_1304.field_6173, itemStack);
                                    if (itemStack.method_7947() < before) {
                                        playPutSound();
                                    }
                                }
                            }
                        }

                    }
                });
        super.method_6268();
    }

    /** The sound of an item put into a container, at the hand. */
    private void playPutSound() {
        // Volume is 0.2. Pitch is ((a - b) * 0.7 + 1) * 2 for two nextFloat draws a and b. Equal
        // draws give 2.0, and draws of 0.9 and 0.1 give (0.8 * 0.7 + 1) * 2 = 3.12.
        this.magehand.field_6002.method_8449(
                null,
                this.magehand,
                class_3417.field_14823,
                class_3419.field_15254,
                0.2F,
                ((this.magehand.field_6002.field_9229.nextFloat() - this.magehand.field_6002.field_9229.nextFloat()) * 0.7F + 1.0F) * 2.0F
        );
    }


    @Override
    protected boolean method_6296(class_4538 world, class_2338 pos) {

        // A position goes on to the block-entity test when the block above passes method_22347 or
        // when pos fails method_19771 against the start with 2. Only a position that passes that
        // test and has a non-method_22347 block above is rejected outright.
        if (world.method_22347(pos.method_10084()) || !pos.method_19771(magehand.getStartingPos(),2)) {
            class_2680 blockState = world.method_8320(pos);
            // The accepted block must report method_31709 and hold a class_1263 block entity.
            return blockState.method_31709() && (world.method_8321(pos) instanceof class_1263);
        }
        return false;
    }
}
