/*
 * Keeps one item stack inside a chute and, on the server, pushes it each tick into the block
 * entity at the position ChuteBlock.outlet gives for this chute. The same stack is exposed to
 * other blocks through an inner one-slot handler, registered as the chute's item capability.
 * Inserts and extracts through that handler change the stack at once and register a rollback that
 * puts the previous stack back if the transaction is aborted. While the state's POWERED is true
 * the tick does nothing and the handler accepts and gives nothing, though it still reports its
 * contents. The stack is saved and loaded under "Item".
 */
package mod.workling.content.logistics.chute;

import java.util.List;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import mod.workling.foundation.utility.RegistryNbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** The one stack a chute carries; each tick an open chute hands it on to the block at its outlet. */
public class ChuteBlockEntity extends SmartBlockEntity {
	private ItemStack item = ItemStack.EMPTY;
	/**
	 * One handler per chute, returned for every side, so all neighbours read and change the same
	 * item field.
	 */
	private final ResourceHandler<ItemResource> handler = new Handler();

	public ChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// The side argument is ignored; the cast holds because this provider is registered only
		// for the CHUTE type.
		event.registerBlockEntity(Capabilities.Item.BLOCK, AllBlockEntityTypes.CHUTE.get(), (be, side) -> ((ChuteBlockEntity) be).handler);
	}

	public ItemStack getItem() {
		return item;
	}

	/**
	 * Stores the stack as given; setChanged marks the block entity for saving.
	 */
	public void setItem(ItemStack stack) {
		item = stack;
		setChanged();
	}

	/**
	 * POWERED true means closed.
	 */
	private boolean closed() {
		return getBlockState().getValue(ChuteBlock.POWERED);
	}

	@Override
	public void tick() {
		super.tick();
		// Only the server moves items, and only when the chute holds something and is open.
		if (level == null || level.isClientSide() || item.isEmpty() || closed())
			return;
		// With no block entity at the outlet, handlerAt gets null and the stack stays put.
		ResourceHandler<ItemResource> target = handlerAt(level.getBlockEntity(ChuteBlock.outlet(getBlockState(), worldPosition)));
		if (target == null)
			return;
		// The insert is committed at once, so the target keeps what it took; the chute's own stack
		// is then shrunk outside the transaction. Example: holding 10, target takes 6, the chute
		// is left with a copy of 4; if all 10 go, the copy of count 0 is empty.
		try (Transaction tx = Transaction.openRoot()) {
			int moved = target.insert(ItemResource.of(item), item.getCount(), tx);
			tx.commit();
			if (moved > 0)
				setItem(item.copyWithCount(item.getCount() - moved));
		}
	}

	private static ResourceHandler<ItemResource> handlerAt(BlockEntity be) {
		// Asks as if items enter from above; a plain vanilla Container without the capability is
		// wrapped instead.
		ResourceHandler<ItemResource> handler = Capabilities.Item.BLOCK.getCapability(be, Direction.UP);
		return handler == null && be instanceof Container container ? VanillaContainerWrapper.of(container) : handler;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		// OPTIONAL_CODEC lets an empty stack be written too.
		tag.store("Item", ItemStack.OPTIONAL_CODEC, RegistryNbt.ops(registries), item);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		// A missing or unreadable entry leaves the chute empty.
		item = tag.read("Item", ItemStack.OPTIONAL_CODEC, RegistryNbt.ops(registries)).orElse(ItemStack.EMPTY);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	/** The chute seen from outside: one slot, refusing everything while the chute is closed. */
	private class Handler implements ResourceHandler<ItemResource> {
		@Override
		public int size() {
			return 1;
		}

		@Override
		public ItemResource getResource(int index) {
			return ItemResource.of(item);
		}

		@Override
		public long getAmountAsLong(int index) {
			return item.getCount();
		}

		@Override
		public long getCapacityAsLong(int index, ItemResource resource) {
			// An empty resource counts as 64; otherwise the item's own max stack size, so an item
			// stacking to 16 gives 16.
			return resource.isEmpty() ? 64 : resource.toStack(1).getMaxStackSize();
		}

		@Override
		public boolean isValid(int index, ItemResource resource) {
			return !closed();
		}

		@Override
		public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
			// Refuses when closed, when offered nothing, or when already holding a different item.
			if (closed() || resource.isEmpty() || !item.isEmpty() && !resource.equals(ItemResource.of(item)))
				return 0;
			// Fills only up to capacity: holding 60 of a 64-stacking item and offered 10 takes 4.
			// If the held count is already over capacity the result is negative and 0 is returned.
			int taken = (int) Math.min(amount, getCapacityAsLong(index, resource) - item.getCount());
			if (taken > 0)
				change(item.isEmpty() ? resource.toStack(taken) : item.copyWithCount(item.getCount() + taken), transaction);
			return Math.max(taken, 0);
		}

		@Override
		public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
			if (closed() || item.isEmpty() || !resource.equals(ItemResource.of(item)))
				return 0;
			// Example: holding 5 and asked for 8 gives 5 and leaves the chute empty.
			int taken = Math.min(amount, item.getCount());
			change(item.copyWithCount(item.getCount() - taken), transaction);
			return taken;
		}

		/**
		 * Applies the new stack now and records the old one so an aborted transaction restores it.
		 */
		private void change(ItemStack stack, TransactionContext transaction) {
			ItemStack before = item;
			setItem(stack);
			transaction.onRollback(() -> setItem(before));
		}
	}
}
