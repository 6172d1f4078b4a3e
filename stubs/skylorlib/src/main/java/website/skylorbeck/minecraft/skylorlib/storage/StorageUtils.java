// Stand-in for the maker's library: moving a stack into one slot of an inventory.
package website.skylorbeck.minecraft.skylorlib.storage;

import net.minecraft.class_1263;
import net.minecraft.class_1278;
import net.minecraft.class_1799;
import net.minecraft.class_2350;

public final class StorageUtils {
    /**
     * Moves as much of stack into the slot as the slot takes (and, for a sided inventory, as its
     * insert rule for side allows); answers what is left.
     */
    public static class_1799 transfer(class_1263 inventory, class_1799 stack, int slot, class_2350 side) {
        if (stack.method_7960() || !inventory.method_5437(slot, stack)
                || inventory instanceof class_1278 sided && !sided.method_5492(slot, stack, side)) return stack;
        class_1799 there = inventory.method_5438(slot);
        int limit = Math.min(inventory.method_5444(), stack.method_7914());
        if (there.method_7960()) {
            inventory.method_5447(slot, stack.method_7971(limit));
        } else if (class_1799.method_31577(there, stack) && there.method_7947() < limit) {
            int moved = Math.min(limit - there.method_7947(), stack.method_7947());
            there.method_7933(moved);
            stack.method_7934(moved);
        } else {
            return stack;
        }
        inventory.method_5431();
        return stack;
    }
}
