// Stand-in for the game's server-side level access given to spawns.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Lacks the game's addFreshEntityWithPassengers, which spawns an entity with its riders.
 */
public interface ServerLevelAccessor extends LevelAccessor {
	ServerLevel getLevel();

	FluidState getFluidState(BlockPos pos);

	boolean setBlock(BlockPos pos, BlockState state, int flags);

	BlockEntity getBlockEntity(BlockPos pos);
}
