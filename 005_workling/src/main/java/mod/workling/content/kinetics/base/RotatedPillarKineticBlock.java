/*
 * Defines a kinetic block whose rotation axis is simply its AXIS state, so the block turns about
 * whichever axis it was set on.
 */
package mod.workling.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A kinetic block that turns along the axis it is set on. */
public abstract class RotatedPillarKineticBlock extends Block implements IRotate {
	public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);

	protected RotatedPillarKineticBlock(Properties properties) {
		super(properties);
		// This runs after super, whose constructor already called createBlockStateDefinition, so
		// AXIS exists here; a block placed without an axis turns about Y.
		registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AXIS);
	}

	@Override
	public Direction.Axis getRotationAxis(BlockState state) {
		return state.getValue(AXIS);
	}
}
