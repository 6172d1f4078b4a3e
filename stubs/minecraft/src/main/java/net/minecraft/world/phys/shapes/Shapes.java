// Stand-in for the game's shape helpers: shapes are lists of boxes, a union joins the lists.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(List.of());
	private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

	public static VoxelShape empty() {
		return EMPTY;
	}

	public static VoxelShape m_83040_() {
		return empty();
	}

	public static VoxelShape block() {
		return BLOCK;
	}

	/**
	 * No check here; the game's box throws if a minimum exceeds its maximum.
	 */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new VoxelShape(List.<double[]>of(new double[] {x1, y1, z1, x2, y2, z2}));
	}

	public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return box(x1, y1, z1, x2, y2, z2);
	}

	/**
	 * Joins lists; the game merges overlaps.
	 */
	public static VoxelShape or(VoxelShape first, VoxelShape second) {
		List<double[]> boxes = new ArrayList<>(first.boxes);
		boxes.addAll(second.boxes);
		return new VoxelShape(boxes);
	}

	public static VoxelShape m_83110_(VoxelShape first, VoxelShape second) {
		return or(first, second);
	}

	public interface DoubleLineConsumer {
		void consume(double x1, double y1, double z1, double x2, double y2, double z2);
	}
}
