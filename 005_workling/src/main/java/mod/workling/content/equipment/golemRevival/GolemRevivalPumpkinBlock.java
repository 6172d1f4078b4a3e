package mod.workling.content.equipment.golemRevival;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemSpawning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A pumpkin that brings a golem back: set on its golem chest (or on the construction block) it
 * makes the golem, as a carved pumpkin makes one from a construction block.
 */
public class GolemRevivalPumpkinBlock extends Block {
	public GolemRevivalPumpkinBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		if (!oldState.is(this) && level instanceof ServerLevel server)
			AndesiteGolemSpawning.trySpawn(server, pos);
	}
}
