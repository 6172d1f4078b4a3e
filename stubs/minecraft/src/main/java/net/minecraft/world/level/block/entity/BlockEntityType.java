// Stand-in for the game's block entity type: how to make the block entity and the blocks that may carry it.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
	public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>(ChestBlockEntity::new, block -> block instanceof net.minecraft.world.level.block.ChestBlock);
	/**
	 * No block is valid for this barrel type in this stub, so isValid always answers false; the
	 * game's barrel type accepts the barrel block.
	 */
	public static final BlockEntityType<BarrelBlockEntity> BARREL = new BlockEntityType<>(BarrelBlockEntity::new, Set.of());

	private final BlockEntitySupplier<? extends T> factory;
	private final java.util.function.Predicate<Block> validBlocks;

	public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
		this(factory, Set.copyOf(validBlocks)::contains);
	}

	private BlockEntityType(BlockEntitySupplier<? extends T> factory, java.util.function.Predicate<Block> validBlocks) {
		this.factory = factory;
		this.validBlocks = validBlocks;
	}

	public T create(BlockPos pos, BlockState state) {
		return factory.create(pos, state);
	}

	public boolean isValid(BlockState state) {
		return validBlocks.test(state.getBlock());
	}

	@FunctionalInterface
	public interface BlockEntitySupplier<T extends BlockEntity> {
		T create(BlockPos pos, BlockState state);
	}
}
