// Stand-in for the loader's item handler over its own list of stacks; changes are undone when the transaction rolls back.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemStacksResourceHandler implements ResourceHandler<ItemResource> {
	protected final NonNullList<ItemStack> stacks;

	public ItemStacksResourceHandler(int size) {
		stacks = NonNullList.withSize(size, ItemStack.EMPTY);
	}

	/** Puts amount of the resource in the slot, replacing what was there. */
	public void set(int index, ItemResource resource, int amount) {
		stacks.set(index, resource.toStack(amount));
	}

	@Override
	public int size() {
		return stacks.size();
	}

	@Override
	public ItemResource getResource(int index) {
		return ItemResource.of(stacks.get(index));
	}

	@Override
	public long getAmountAsLong(int index) {
		return stacks.get(index).getCount();
	}

	@Override
	public long getCapacityAsLong(int index, ItemResource resource) {
		return resource.isEmpty() ? 64 : resource.toStack(1).getMaxStackSize();
	}

	@Override
	public boolean isValid(int index, ItemResource resource) {
		return true;
	}

	@Override
	public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
		ItemStack here = stacks.get(index);
		if (resource.isEmpty() || amount <= 0 || !isValid(index, resource) || !here.isEmpty() && here.getItem() != resource.getItem())
			return 0;
		int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - here.getCount());
		if (moved > 0)
			change(index, resource.toStack(here.getCount() + moved), transaction);
		return Math.max(moved, 0);
	}

	@Override
	public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
		ItemStack here = stacks.get(index);
		if (here.isEmpty() || amount <= 0 || here.getItem() != resource.getItem())
			return 0;
		int moved = Math.min(amount, here.getCount());
		change(index, here.copyWithCount(here.getCount() - moved), transaction);
		return moved;
	}

	private void change(int index, ItemStack stack, TransactionContext transaction) {
		ItemStack before = stacks.get(index);
		stacks.set(index, stack);
		transaction.onRollback(() -> stacks.set(index, before));
	}
}
