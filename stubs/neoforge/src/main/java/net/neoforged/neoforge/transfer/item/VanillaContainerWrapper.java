// Stand-in for the loader's item handler over a game container: each slot holds one stack; changes are undone when the transaction rolls back.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
	protected final Container container;

	protected VanillaContainerWrapper(Container container) {
		this.container = container;
	}

	public static ResourceHandler<ItemResource> of(Container container) {
		return new VanillaContainerWrapper(container);
	}

	@Override
	public int size() {
		return container.getContainerSize();
	}

	@Override
	public ItemResource getResource(int index) {
		return ItemResource.of(container.getItem(index));
	}

	@Override
	public long getAmountAsLong(int index) {
		return container.getItem(index).getCount();
	}

	@Override
	public long getCapacityAsLong(int index, ItemResource resource) {
		return resource.isEmpty() ? 64 : resource.toStack(1).getMaxStackSize();
	}

	/**
	 * Always true here; the loader's wrapper asks the container's canPlaceItem.
	 */
	@Override
	public boolean isValid(int index, ItemResource resource) {
		return true;
	}

	@Override
	public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
		ItemStack here = container.getItem(index);
		// Only items are compared, so stacks with differing components merge; the loader's wrapper
		// also matches components.
		if (resource.isEmpty() || amount <= 0 || !here.isEmpty() && here.getItem() != resource.getItem())
			return 0;
		int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - here.getCount());
		if (moved <= 0)
			return 0;
		set(index, resource.toStack(here.getCount() + moved), transaction);
		return moved;
	}

	@Override
	public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
		ItemStack here = container.getItem(index);
		if (here.isEmpty() || amount <= 0 || here.getItem() != resource.getItem())
			return 0;
		int moved = Math.min(amount, here.getCount());
		set(index, here.copyWithCount(here.getCount() - moved), transaction);
		return moved;
	}

	private void set(int index, ItemStack stack, TransactionContext transaction) {
		ItemStack before = container.getItem(index).copy();
		container.setItem(index, stack);
		transaction.onRollback(() -> container.setItem(index, before));
	}
}
