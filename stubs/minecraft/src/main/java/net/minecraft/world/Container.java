// Stand-in for the game's container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	/** Takes up to amount items out of the slot. */
	default ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
		ItemStack taken = stack.split(amount);
		setItem(slot, stack);
		setChanged();
		return taken;
	}

	/** A player may use a block entity's container while it stands and the player is within 8 blocks of it. */
	static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity blockEntity, net.minecraft.world.entity.player.Player player) {
		net.minecraft.core.BlockPos pos = blockEntity.getBlockPos();
		return blockEntity.getLevel() != null && blockEntity.getLevel().getBlockEntity(pos) == blockEntity
				&& player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
	}

	default int getMaxStackSize() {
		return 99;
	}

	/** The most of this stack one slot holds: the lower of the slot's and the item's limit. */
	default int getMaxStackSize(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	/** Marks the contents as changed; a container with nothing to save or send does nothing. */
	default void setChanged() {
	}
}
