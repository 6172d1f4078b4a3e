// Stand-in for the game's growable byte store that vertices are written into.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferBuilder implements AutoCloseable {
	private ByteBuffer buffer;
	private int used;

	public ByteBufferBuilder(int capacity) {
		buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** room for size more bytes; gives the offset they start at */
	int reserve(int size) {
		if (used + size > buffer.capacity()) {
			ByteBuffer grown = ByteBuffer.allocate(Math.max(used + size, buffer.capacity() * 2)).order(ByteOrder.LITTLE_ENDIAN);
			buffer = grown.put(0, buffer, 0, used);
		}
		used += size;
		return used - size;
	}

	ByteBuffer buffer() {
		return buffer;
	}

	/** the bytes written so far */
	ByteBuffer build() {
		return buffer.slice(0, used).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public void close() {
		buffer = null;
	}
}
