// Stand-in for the game's redstone lamp: lit or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneLampBlock extends Block {
	public static final BooleanProperty LIT = net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT;

	public RedstoneLampBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void onPlace(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState oldState, boolean movedByPiston) {
		neighborChanged(state, level, pos, this, pos, movedByPiston);
	}

	/** Lit while a neighbour sends it a signal. */
	@Override
	protected void neighborChanged(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, Block neighborBlock, net.minecraft.core.BlockPos neighborPos, boolean movedByPiston) {
		state = level.getBlockState(pos);
		// The lamp turns off at once here, while the game waits four ticks before a lamp goes
		// dark.
		if (state.is(this) && state.getValue(LIT) != level.hasNeighborSignal(pos))
			level.setBlock(pos, state.setValue(LIT, !state.getValue(LIT)), 3);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LIT);
	}
}
