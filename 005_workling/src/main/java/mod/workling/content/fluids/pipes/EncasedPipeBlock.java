package mod.workling.content.fluids.pipes;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A fluid pipe inside a casing; its sides are opened with a wrench, so neighbours don't change them. */
public class EncasedPipeBlock extends Block {

	public EncasedPipeBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		for (Direction direction : Direction.values())
			builder.add(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction));
	}
}
