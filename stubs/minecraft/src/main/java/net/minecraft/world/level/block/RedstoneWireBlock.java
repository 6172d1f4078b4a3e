// Stand-in for the game's redstone dust: carries a power level from 0 to 15.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedstoneWireBlock extends Block {
	public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);

	public RedstoneWireBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void onPlace(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState oldState, boolean movedByPiston) {
		updatePower(state, level, pos);
	}

	@Override
	protected void neighborChanged(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, Block neighborBlock, net.minecraft.core.BlockPos neighborPos, boolean movedByPiston) {
		updatePower(level.getBlockState(pos), level, pos);
	}

	/** Power is the strongest signal beside the dust, or a neighbouring dust's power less one. */
	private void updatePower(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
		if (!state.is(this))
			return;
		int power = 0;
		// This checks for dust in all six directions, so dust straight above or below counts. The
		// game links dust sideways and one step up or down diagonally.
		for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
			BlockState next = level.getBlockState(pos.relative(direction));
			power = Math.max(power, next.is(this) ? next.getValue(POWER) - 1 : level.getSignal(pos.relative(direction), direction));
		}
		if (power != state.getValue(POWER))
			level.setBlock(pos, state.setValue(POWER, power), 3);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(POWER);
	}
}
