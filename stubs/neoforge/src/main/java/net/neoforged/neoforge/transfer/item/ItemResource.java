// Stand-in for the loader's item resource: an item without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the loader's, it keeps no data components; empty means a null item.
 */
public record ItemResource(Item item) {
	public static final ItemResource EMPTY = new ItemResource(null);

	public static ItemResource of(ItemStack stack) {
		return stack.isEmpty() ? EMPTY : new ItemResource(stack.getItem());
	}

	public boolean isEmpty() {
		return item == null;
	}

	public Item getItem() {
		return item;
	}

	public ItemStack toStack(int count) {
		return isEmpty() ? ItemStack.EMPTY : new ItemStack(item, count);
	}
}
