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
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(POWER);
	}
}
