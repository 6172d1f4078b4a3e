// Stand-in for the rendering library's GPU buffer: keeps the bytes it was given until closed.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
	private ByteBuffer data;

	public GpuBuffer(ByteBuffer data) {
		this.data = ByteBuffer.allocate(data.remaining()).put(data.duplicate()).flip();
	}

	public boolean isClosed() {
		return data == null;
	}

	@Override
	public void close() {
		data = null;
	}

	/** the whole buffer */
	public GpuBufferSlice slice() {
		return new GpuBufferSlice(this, 0, data.capacity());
	}
}
