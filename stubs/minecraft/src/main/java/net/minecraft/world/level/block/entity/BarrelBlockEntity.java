// Stand-in for the game's barrel block entity: 27 slots of storage.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
	protected BarrelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public BarrelBlockEntity(BlockPos pos, BlockState state) {
		this(BlockEntityType.BARREL, pos, state);
	}
}
