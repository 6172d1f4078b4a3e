package mod.workling.content.contraptions;

import mod.workling.foundation.blockEntity.IMultiBlockEntityContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A move of placed blocks: a mirror, then quarter turns about an axis through the pivot. Block
 * entities carry positions of other parts (a multiblock's controller), which move with it.
 */
public class StructureTransform {
	private final BlockPos pivot;
	private final Direction.Axis axis;
	private final Rotation rotation;
	private final Mirror mirror;

	public StructureTransform(BlockPos pivot, Direction.Axis axis, Rotation rotation, Mirror mirror) {
		this.pivot = pivot;
		this.axis = axis;
		this.rotation = rotation;
		this.mirror = mirror;
	}

	public BlockPos apply(BlockPos pos) {
		int x = pos.getX() - pivot.getX(), y = pos.getY() - pivot.getY(), z = pos.getZ() - pivot.getZ();
		if (mirror == Mirror.LEFT_RIGHT)
			z = -z;
		else if (mirror == Mirror.FRONT_BACK)
			x = -x;
		int turns = switch (rotation) {
			case CLOCKWISE_90 -> 1;
			case CLOCKWISE_180 -> 2;
			case COUNTERCLOCKWISE_90 -> 3;
			default -> 0;
		};
		for (int i = 0; i < turns; i++) {
			int t;
			switch (axis) {
				case X -> { t = y; y = -z; z = t; }
				case Y -> { t = x; x = -z; z = t; }
				case Z -> { t = x; x = -y; y = t; }
			}
		}
		return new BlockPos(x + pivot.getX(), y + pivot.getY(), z + pivot.getZ());
	}

	/** moves the positions a block entity keeps along with the blocks */
	public void apply(BlockEntity be) {
		if (be instanceof IMultiBlockEntityContainer part && !part.isController() && part.getController() != null)
			part.setController(apply(part.getController()));
	}
}
