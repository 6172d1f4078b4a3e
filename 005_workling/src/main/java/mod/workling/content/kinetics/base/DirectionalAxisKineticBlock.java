package mod.workling.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A kinetic block facing any way whose shaft runs across its facing: along the first of the two other axes (in the
 * order X, Y, Z) when AXIS_ALONG_FIRST_COORDINATE is set, else along the second.
 */
public abstract class DirectionalAxisKineticBlock extends Block implements IRotate {
	public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");

	protected DirectionalAxisKineticBlock(Properties properties) {
		super(properties);
	}

	@Override
	public Direction.Axis getRotationAxis(BlockState state) {
		Direction.Axis facing = state.getValue(BlockStateProperties.FACING).getAxis();
		boolean first = state.getValue(AXIS_ALONG_FIRST_COORDINATE);
		for (Direction.Axis axis : Direction.Axis.values())
			if (axis != facing) {
				if (first)
					return axis;
				first = true;
			}
		throw new IllegalStateException("no axis across " + facing);
	}
}
