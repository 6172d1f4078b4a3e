// Stand-in for the game's plain container: a fixed list of slots that tells when it changes.
package net.minecraft.world;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
	private final NonNullList<ItemStack> items;

	public SimpleContainer(int size) {
		items = NonNullList.withSize(size, ItemStack.EMPTY);
	}

	@Override
	public int getContainerSize() {
		return items.size();
	}

	@Override
	public ItemStack getItem(int slot) {
		return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items.set(slot, stack);
		setChanged();
	}

	public List<ItemStack> getItems() {
		return items;
	}

	public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0)
			return ItemStack.EMPTY;
		ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
		stack.shrink(taken.getCount());
		if (stack.isEmpty())
			items.set(slot, ItemStack.EMPTY);
		setChanged();
		return taken;
	}

	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		items.set(slot, ItemStack.EMPTY);
		return stack;
	}

	/** Merges into equal stacks, then fills empty slots; returns what did not fit. */
	public ItemStack addItem(ItemStack stack) {
		ItemStack rest = stack.copy();
		for (int i = 0; i < items.size() && !rest.isEmpty(); i++) {
			ItemStack here = items.get(i);
			if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, rest)) {
				int moved = Math.min(rest.getCount(), Math.min(getMaxStackSize(), here.getMaxStackSize()) - here.getCount());
				if (moved > 0) {
					here.grow(moved);
					rest.shrink(moved);
				}
			}
		}
		for (int i = 0; i < items.size() && !rest.isEmpty(); i++)
			if (items.get(i).isEmpty()) {
				int moved = Math.min(rest.getCount(), Math.min(getMaxStackSize(), rest.getMaxStackSize()));
				items.set(i, rest.copyWithCount(moved));
				rest.shrink(moved);
			}
		setChanged();
		return rest.isEmpty() ? ItemStack.EMPTY : rest;
	}

	public boolean canAddItem(ItemStack stack) {
		for (ItemStack here : items)
			if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < here.getMaxStackSize())
				return true;
		return false;
	}

	public boolean hasAnyMatching(Predicate<ItemStack> test) {
		for (ItemStack stack : items)
			if (!stack.isEmpty() && test.test(stack))
				return true;
		return false;
	}

	public int countItem(net.minecraft.world.item.Item item) {
		int count = 0;
		for (ItemStack stack : items)
			if (stack.is(item))
				count += stack.getCount();
		return count;
	}

	public boolean isEmpty() {
		for (ItemStack stack : items)
			if (!stack.isEmpty())
				return false;
		return true;
	}

	public void clearContent() {
		for (int i = 0; i < items.size(); i++)
			items.set(i, ItemStack.EMPTY);
		setChanged();
	}

	public int getMaxStackSize() {
		return 99;
	}

	public boolean stillValid(Player player) {
		return true;
	}

	/**
	 * Does nothing, since this stub keeps no listeners; the game's SimpleContainer calls each
	 * listener added to it here, and setItem, removeItem, addItem and clearContent all lead to
	 * this call.
	 */
	public void setChanged() {
	}
}
