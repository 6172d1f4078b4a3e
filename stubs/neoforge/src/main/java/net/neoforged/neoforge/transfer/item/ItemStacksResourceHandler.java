// Stand-in for the loader's item handler over its own list of stacks; changes are undone when the transaction rolls back.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;

public class ItemStacksResourceHandler extends VanillaContainerWrapper {
	public ItemStacksResourceHandler(int size) {
		super(new SimpleContainer(size));
	}

	/** Puts amount of the resource in the slot, replacing what was there. */
	public void set(int index, ItemResource resource, int amount) {
		container.setItem(index, resource.toStack(amount));
	}
}
