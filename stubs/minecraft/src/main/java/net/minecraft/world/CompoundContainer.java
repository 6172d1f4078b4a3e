// Stand-in for the game's container made of two: the first one's slots, then the second one's.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Stack limit stays the default 99 here; the game's class takes the first part's.
 */
public class CompoundContainer implements Container {
	private final Container first, second;

	public CompoundContainer(Container first, Container second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public int getContainerSize() {
		return first.getContainerSize() + second.getContainerSize();
	}

	@Override
	public ItemStack getItem(int slot) {
		return slot < first.getContainerSize() ? first.getItem(slot) : second.getItem(slot - first.getContainerSize());
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		if (slot < first.getContainerSize()) first.setItem(slot, stack);
		else second.setItem(slot - first.getContainerSize(), stack);
	}

	@Override
	public void setChanged() {
		first.setChanged();
		second.setChanged();
	}
}
