// Stand-in for flywheel's transforms applied to the top pose of a pose stack.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

public class PoseTransformStack implements TransformStack<PoseTransformStack> {
	private final PoseStack stack;

	public PoseTransformStack(PoseStack stack) {
		this.stack = stack;
	}

	@Override
	public PoseTransformStack translate(float x, float y, float z) {
		stack.translate(x, y, z);
		return this;
	}

	@Override
	public PoseTransformStack rotateYDegrees(float degrees) {
		float radians = (float) Math.toRadians(degrees);
		stack.last().pose().rotateY(radians);
		stack.last().normal().rotateY(radians);
		return this;
	}
}
