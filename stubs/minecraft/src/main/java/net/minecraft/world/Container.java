// Stand-in for the game's container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	/** Marks the contents as changed; a container with nothing to save or send does nothing. */
	default void setChanged() {
	}
}
