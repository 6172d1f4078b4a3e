// Stand-in for the game's nether wart: it grows on soul sand and ages from 0 to 3.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike the game's nether wart, this stub has no random tick, so it never ages on its own.
 */
public class NetherWartBlock extends VegetationBlock {
	public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

	public NetherWartBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AGE);
	}

	@Override
	protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return level.getBlockState(pos.below()).is(Blocks.SOUL_SAND);
	}
}
