// Stand-in for the game's finished mesh: the vertex bytes and how many vertices and indices draw them.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
	private ByteBuffer vertices;
	private final DrawState drawState;

	MeshData(ByteBuffer vertices, DrawState drawState) {
		this.vertices = vertices;
		this.drawState = drawState;
	}

	public ByteBuffer vertexBuffer() {
		return vertices;
	}

	public DrawState drawState() {
		return drawState;
	}

	@Override
	public void close() {
		vertices = null;
	}

	public record DrawState(int vertexCount, int indexCount) {
	}
}
