// Stand-in for the game's player inventory: 36 main slots, the first 9 being the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public final Player player;
	private final ItemStack[] items = new ItemStack[36];

	public Inventory(Player player) {
		this.player = player;
		Arrays.fill(items, ItemStack.EMPTY);
	}

	/** Puts the stack into the inventory, merging first; what does not fit drops at the player's feet. */
	public void placeItemBackInInventory(ItemStack stack, net.minecraft.util.Prediction prediction) {
		ItemStack rest = stack.copy();
		for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++)
			for (int i = 0; i < items.length && !rest.isEmpty(); i++) {
				ItemStack here = items[i];
				if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, rest)) {
					int moved = Math.min(rest.getCount(), here.getMaxStackSize() - here.getCount());
					here.grow(moved);
					rest.shrink(moved);
				} else if (pass == 1 && here.isEmpty()) {
					items[i] = rest;
					rest = ItemStack.EMPTY;
				}
			}
		if (!rest.isEmpty() && !player.level().isClientSide())
			player.level().addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), rest));
	}

	/** Merges the stack into the slots, then fills empty ones; the stack keeps what did not fit. True when all went in. */
	public boolean add(ItemStack stack) {
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
			for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
				ItemStack here = items[i];
				if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
					int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
					here.grow(moved);
					stack.shrink(moved);
				} else if (pass == 1 && here.isEmpty()) {
					items[i] = stack.copy();
					stack.setCount(0);
				}
			}
		return stack.isEmpty();
	}

	/** Whether a stack of the same item and components is in the inventory or in the player's hands. */
	public boolean contains(ItemStack stack) {
		for (int i = 0; i < getContainerSize(); i++)
			if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack))
				return true;
		for (ItemStack held : new ItemStack[] { player.getMainHandItem(), player.getOffhandItem() })
			if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack))
				return true;
		return false;
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}
}
