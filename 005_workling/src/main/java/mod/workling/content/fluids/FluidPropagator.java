package mod.workling.content.fluids;

import mod.workling.content.fluids.pipes.AxisPipeBlock;
import mod.workling.content.fluids.pipes.FluidPipeBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** How pipes pass fluid on. */
public final class FluidPropagator {
	private FluidPropagator() {}

	/** The axis of a straight pipe: an axis pipe, or a fluid pipe joined on exactly two opposite sides; else null. */
	public static @Nullable Direction.Axis getStraightPipeAxis(BlockState state) {
		if (state.getBlock() instanceof AxisPipeBlock)
			return state.getValue(AxisPipeBlock.AXIS);
		if (!(state.getBlock() instanceof FluidPipeBlock))
			return null;
		Direction.Axis axis = null;
		int connections = 0;
		for (Direction direction : Direction.values()) {
			if (!state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction)))
				continue;
			connections++;
			if (axis != null && axis != direction.getAxis())
				return null;
			axis = direction.getAxis();
		}
		return connections == 2 ? axis : null;
	}
}
