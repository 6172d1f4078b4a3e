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
}
