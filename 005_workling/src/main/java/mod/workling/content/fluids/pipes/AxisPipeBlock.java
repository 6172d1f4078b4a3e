/*
 * Defines a straight pipe block whose only state is its axis, which FluidPropagator returns
 * directly as the pipe's straight axis.
 */
package mod.workling.content.fluids.pipes;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A straight pipe along one axis. */
public class AxisPipeBlock extends Block {

	public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);

	public AxisPipeBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Without this registration, getValue(AXIS) in FluidPropagator would throw, because the
		// state would lack the property.
		builder.add(AXIS);
	}
}
