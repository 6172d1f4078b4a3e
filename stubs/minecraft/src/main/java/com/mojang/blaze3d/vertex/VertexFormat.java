// Stand-in for the game's vertex layout: the size of a vertex and where each element starts in it (position at 0, -1 when not held).
package com.mojang.blaze3d.vertex;

public record VertexFormat(int vertexSize, int color, int uv0, int uv1, int uv2, int normal) {
	public int getVertexSize() {
		return vertexSize;
	}

	public enum IndexType {
		INT
	}
}
