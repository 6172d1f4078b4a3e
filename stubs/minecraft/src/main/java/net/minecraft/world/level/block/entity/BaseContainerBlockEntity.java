// Stand-in for the game's base of block entities that store items: 27 slots of storage.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
	/**
	 * The game leaves the slot count to each subclass, such as nine for a dispenser, but here
	 * every subclass gets 27.
	 */
	private final SimpleContainer items = new SimpleContainer(27);

	protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public int getContainerSize() {
		return items.getContainerSize();
	}

	@Override
	public ItemStack getItem(int slot) {
		return items.getItem(slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items.setItem(slot, stack);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		return items.removeItem(slot, amount);
	}
}
