// Stand-in for the game's block that can hold water: it takes a water source into its waterlogged state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public interface SimpleWaterloggedBlock {
	default boolean canPlaceLiquid(LivingEntity entity, BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
		return fluid == Fluids.WATER && !state.getValue(BlockStateProperties.WATERLOGGED);
	}

	default boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
		// The game sets the state on any LevelAccessor and schedules a fluid tick, but this needs
		// a full Level and schedules none.
		if (state.getValue(BlockStateProperties.WATERLOGGED) || fluidState.getType() != Fluids.WATER || !(level instanceof Level world))
			return false;
		world.setBlock(pos, state.setValue(BlockStateProperties.WATERLOGGED, true), 3);
		return true;
	}
}
