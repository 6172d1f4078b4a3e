package mod.workling.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** A block that turns with the shafts joined to it, about one axis. */
public interface IRotate {
	Direction.Axis getRotationAxis(BlockState state);
}
