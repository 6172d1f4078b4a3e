// Stand-in for flywheel's transform helpers over a pose stack.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Only translation, a Y turn and half-block centering are offered here.
 */
public interface TransformStack<Self extends TransformStack<Self>> {
	static PoseTransformStack of(PoseStack stack) {
		return new PoseTransformStack(stack);
	}

	Self translate(float x, float y, float z);

	Self rotateYDegrees(float degrees);

	default Self center() {
		return translate(0.5F, 0.5F, 0.5F);
	}

	default Self uncenter() {
		return translate(-0.5F, -0.5F, -0.5F);
	}
}
