// Stand-in for the rendering library's GPU device: buffers live in memory.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
	/** a buffer holding a copy of data's remaining bytes; there is no GPU, so the label and usage flags are not kept */
	public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
		return new GpuBuffer(data);
	}
}
