// Stand-in for the game's stack of model transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Only push, pop and translate are offered; the game's scale and mulPose are absent here.
 */
public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public Pose last() {
		return poses.peek();
	}

	public void pushPose() {
		Pose top = last();
		poses.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
	}

	public void popPose() {
		poses.pop();
	}

	public void translate(float x, float y, float z) {
		last().pose.translate(x, y, z);
	}

	public static final class Pose {
		private final Matrix4f pose;
		private final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f pose() {
			return pose;
		}

		public Matrix3f normal() {
			return normal;
		}

		public Vector3f transformNormal(float x, float y, float z, Vector3f out) {
			return normal.transform(x, y, z, out).normalize();
		}
	}
}
