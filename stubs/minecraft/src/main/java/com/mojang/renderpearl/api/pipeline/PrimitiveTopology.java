// Stand-in for the rendering library's primitive kinds: how consecutive vertices are joined.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
	/** four vertices a quad, drawn as two triangles */
	QUADS(4, 0, 1, 2, 2, 3, 0);

	private final int vertices;
	private final int[] indices;

	PrimitiveTopology(int vertices, int... indices) {
		this.vertices = vertices;
		this.indices = indices;
	}

	public int indexCount(int vertexCount) {
		return vertexCount / vertices * indices.length;
	}

	/** the vertex that the index-th index of a sequential draw points at */
	public int vertexOf(int index) {
		return index / indices.length * vertices + indices[index % indices.length];
	}
}
