// Stand-in for the game's vertex sink: each vertex is started by addVertex and filled by the setters.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int r, int g, int b, int a);

	VertexConsumer setColor(int color);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setUv1(int u, int v);

	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	VertexConsumer setLineWidth(float width);

	default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
		addVertex(x, y, z).setColor(color).setUv(u, v).setUv1(overlay & 0xFFFF, overlay >>> 16 & 0xFFFF).setUv2(light & 0xFFFF, light >>> 16 & 0xFFFF).setNormal(nx, ny, nz);
	}

	/** the quad's four corners moved by x, y, z, each with the one color and light, the face's normal and its corner of the texture */
	default void putBlockBakedQuad(float x, float y, float z, net.minecraft.client.renderer.block.model.BakedQuad quad, int color, int light) {
		float[] p = quad.positions();
		net.minecraft.core.Direction face = quad.direction();
		for (int i = 0; i < 4; i++)
			addVertex(x + p[i * 3], y + p[i * 3 + 1], z + p[i * 3 + 2], color, i == 1 || i == 2 ? 1 : 0, i < 2 ? 0 : 1, 0, light, face.getStepX(), face.getStepY(), face.getStepZ());
	}
}
