// Stand-in for the game's read access to blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
	BlockState getBlockState(BlockPos pos);

	default net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(BlockPos pos) {
		return null;
	}

	default net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	/** How many layers the world has, from its lowest. */
	default int getHeight() {
		return 384;
	}

	default int getMinY() {
		return -64;
	}
}
