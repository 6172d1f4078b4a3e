// Stand-in for the game's block shape: a list of boxes in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;

public final class VoxelShape {
	final List<double[]> boxes;

	VoxelShape(List<double[]> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean isEmpty() {
		return boxes.isEmpty();
	}

	public List<net.minecraft.world.phys.AABB> toAabbs() {
		return boxes.stream().map(b -> new net.minecraft.world.phys.AABB(b[0], b[1], b[2], b[3], b[4], b[5])).toList();
	}

	/** The box around every box of the shape. */
	public net.minecraft.world.phys.AABB bounds() {
		double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (double[] box : boxes)
			for (int i = 0; i < 6; i++)
				b[i] = i < 3 ? Math.min(b[i], box[i]) : Math.max(b[i], box[i]);
		return new net.minecraft.world.phys.AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
	}

	/** The highest coordinate of the shape along the axis; negative infinity for an empty shape. */
	public double max(net.minecraft.core.Direction.Axis axis) {
		double max = Double.NEGATIVE_INFINITY;
		for (double[] b : boxes)
			max = Math.max(max, b[3 + axis.ordinal()]);
		return max;
	}

	public boolean m_83281_() {
		return isEmpty();
	}

	public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
		for (double[] b : boxes)
			consumer.consume(b[0], b[1], b[2], b[3], b[4], b[5]);
	}

	public void m_83286_(Shapes.DoubleLineConsumer consumer) {
		forAllBoxes(consumer);
	}
}
