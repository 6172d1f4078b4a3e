package mod.workling.foundation.item;

import net.minecraft.world.item.ItemStack;

/**
 * Item stack comparisons.
 */
public final class ItemHelper {

    private ItemHelper() {
    }

    /** Same item, whatever the counts; two empty stacks count as the same. */
    public static boolean sameItem(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : !b.isEmpty() && a.getItem() == b.getItem();
    }
}
