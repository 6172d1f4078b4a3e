package website.skylorbeck.magehand.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * A mage hand: a mob that works within RANGE of the position it was spawned at, carrying one
 * stack in its main hand.
 */
public abstract class MageHandAbstractEntity extends class_1314 {
    public static final int RANGE = 16;
    /**
     * Set on the first tick, where the hand was spawned, and saved with the entity.
     */
    private class_2338 startingPos;

    protected MageHandAbstractEntity(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    public static class_5132.class_5133 createMageHandAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 10)
                .method_26868(class_5134.field_23719, 0.3);
    }

    public class_2338 getStartingPos() {
        return startingPos != null ? startingPos : this.method_24515();
    }

    @Override
    public void method_5773() {
        if (startingPos == null) {
            startingPos = this.method_24515();
        }
        super.method_5773();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        class_2338 pos = getStartingPos();
        nbt.method_10539("StartingPos", new int[]{pos.method_10263(), pos.method_10264(), pos.method_10260()});
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("StartingPos")) {
            int[] pos = nbt.method_10561("StartingPos");
            startingPos = new class_2338(pos[0], pos[1], pos[2]);
        }
    }
}
