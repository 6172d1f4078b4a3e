package mod.workling.content.logistics;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Outlines of the logistics blocks. */
public final class WorklingLogisticsShapes {
	private WorklingLogisticsShapes() {}

	/** A belt funnel by facing: its frame on the facing side and the filter socket on its top. */
	public static final Map<Direction, VoxelShape> BRASS_BELT_FUNNEL_SIDE = horizontal(
		new double[] {1, 0, 0, 15, 13, 9}, new double[] {3, 13, 3, 13, 16, 13});

	/** Boxes given in pixels for a north facing, turned to each horizontal facing. */
	private static Map<Direction, VoxelShape> horizontal(double[]... north) {
		Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			VoxelShape shape = Shapes.empty();
			for (double[] box : north) {
				double[] b = box;
				// A clockwise quarter turn takes (x, z) to (16 - z, x).
				for (Direction d = Direction.NORTH; d != facing; d = d.getClockWise())
					b = new double[] {16 - b[5], b[1], b[0], 16 - b[2], b[4], b[3]};
				shape = Shapes.or(shape, Block.box(b[0], b[1], b[2], b[3], b[4], b[5]));
			}
			shapes.put(facing, shape);
		}
		return shapes;
	}
}
