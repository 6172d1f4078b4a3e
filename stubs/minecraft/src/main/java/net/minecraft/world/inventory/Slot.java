// Stand-in for the game's menu slot: one slot of a container, at a place on screen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
	public final Container container;
	private final int slot;
	public final int x;
	public final int y;
	public int index;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}

	public ItemStack getItem() {
		return container.getItem(slot);
	}

	public void set(ItemStack stack) {
		// Does not call setChanged afterwards, unlike the game's slot, which marks the container
		// changed.
		container.setItem(slot, stack);
	}

	public boolean hasItem() {
		return !getItem().isEmpty();
	}

	/** Puts a stack the player placed. */
	public void setByPlayer(ItemStack stack) {
		set(stack);
	}

	public void setChanged() {
		container.setChanged();
	}

	public ItemStack remove(int amount) {
		return container.removeItem(slot, amount);
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public boolean mayPickup(net.minecraft.world.entity.player.Player player) {
		return true;
	}

	public boolean isActive() {
		return true;
	}

	public int getMaxStackSize() {
		// Fixed at 99; the game asks the container.
		return 99;
	}

	public int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	public int getContainerSlot() {
		return slot;
	}
}
