// Stand-in for the game's sweet berry bush: it ages from 0 to 3 and bears berries from age 2.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends VegetationBlock {
	public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

	public SweetBerryBushBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AGE);
	}
}
