// Stand-in for catnip's buffered model geometry: vertices kept once and replayed under a pose.
package net.createmod.catnip.api.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class SuperByteBuffer {
	/** One vertex: position, packed colour, uv, packed overlay and light, normal. */
	public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
	}

	private final List<Vertex> vertices;

	public SuperByteBuffer(List<Vertex> vertices) {
		this.vertices = List.copyOf(vertices);
	}

	private final PoseStack transforms = new PoseStack();
	private int packedLight = -1;

	/** Transforms applied to the geometry before the pose it is drawn under. */
	public PoseStack getTransforms() {
		return transforms;
	}

	/** Draws every vertex with this packed light instead of its own. */
	public SuperByteBuffer light(int packedLight) {
		this.packedLight = packedLight;
		return this;
	}

	public boolean isEmpty() {
		return vertices.isEmpty();
	}

	public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
		PoseStack.Pose pose = poseStack.last();
		Vector4f p = new Vector4f();
		Vector3f n = new Vector3f();
		for (Vertex v : vertices) {
			p.set(v.x(), v.y(), v.z(), 1).mul(transforms.last().pose()).mul(pose.pose());
			transforms.last().transformNormal(v.nx(), v.ny(), v.nz(), n);
			pose.transformNormal(n.x(), n.y(), n.z(), n);
			consumer.addVertex(p.x(), p.y(), p.z(), v.color(), v.u(), v.v(), v.overlay(), packedLight >= 0 ? packedLight : v.light(), n.x(), n.y(), n.z());
		}
	}
}
