// Stand-in for the game's vertex writer: keeps each vertex it is given in its byte store, laid out by the vertex format.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

public class BufferBuilder implements VertexConsumer {
	private final ByteBufferBuilder bytes;
	private final PrimitiveTopology mode;
	private final VertexFormat format;
	private int vertexCount;
	/** where the vertex being filled starts */
	private int vertex;

	public BufferBuilder(ByteBufferBuilder bytes, PrimitiveTopology mode, VertexFormat format) {
		this.bytes = bytes;
		this.mode = mode;
		this.format = format;
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		vertex = bytes.reserve(format.vertexSize());
		vertexCount++;
		bytes.buffer().putFloat(vertex, x).putFloat(vertex + 4, y).putFloat(vertex + 8, z);
		return this;
	}

	@Override
	public VertexConsumer setColor(int r, int g, int b, int a) {
		if (format.color() >= 0)
			bytes.buffer().putInt(vertex + format.color(), (a & 255) << 24 | (b & 255) << 16 | (g & 255) << 8 | r & 255);
		return this;
	}

	@Override
	public VertexConsumer setColor(int color) {
		return setColor(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24);
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		if (format.uv0() >= 0)
			bytes.buffer().putFloat(vertex + format.uv0(), u).putFloat(vertex + format.uv0() + 4, v);
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		return putShorts(format.uv1(), u, v);
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		return putShorts(format.uv2(), u, v);
	}

	private VertexConsumer putShorts(int offset, int u, int v) {
		if (offset >= 0)
			bytes.buffer().putShort(vertex + offset, (short) u).putShort(vertex + offset + 2, (short) v);
		return this;
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		if (format.normal() >= 0)
			bytes.buffer().put(vertex + format.normal(), (byte) (x * 127)).put(vertex + format.normal() + 1, (byte) (y * 127))
				.put(vertex + format.normal() + 2, (byte) (z * 127));
		return this;
	}

	/** no layout here holds a line width */
	@Override
	public VertexConsumer setLineWidth(float width) {
		return this;
	}

	/** the mesh of the vertices written, or null when none was */
	public MeshData build() {
		if (vertexCount == 0)
			return null;
		return new MeshData(bytes.build(), new MeshData.DrawState(vertexCount, mode.indexCount(vertexCount)));
	}
}
