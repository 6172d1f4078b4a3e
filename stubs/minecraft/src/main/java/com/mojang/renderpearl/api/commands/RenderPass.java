// Stand-in for the rendering library's render pass: records each draw with the state bound for it.
package com.mojang.renderpearl.api.commands;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class RenderPass {
	public record Draw(RenderPipeline pipeline, Map<String, Object> uniforms, Map<Integer, GpuBufferSlice> vertexBuffers,
		GpuBuffer indexBuffer, int indexCount, int instanceCount) {}

	public final List<Draw> draws = new ArrayList<>();
	private RenderPipeline pipeline;
	private final Map<String, Object> uniforms = new HashMap<>();
	private final Map<Integer, GpuBufferSlice> vertexBuffers = new HashMap<>();
	private GpuBuffer indexBuffer;

	/** debug groups only label GPU captures; there are none here */
	public void pushDebugGroup(Supplier<String> label) {
	}

	public void popDebugGroup() {
	}

	public void setPipeline(RenderPipeline pipeline) {
		this.pipeline = pipeline;
	}

	public void setUniform(String name, GpuBufferSlice value) {
		uniforms.put(name, value);
	}

	/**
	 * The sampler is dropped; only the texture view is recorded.
	 */
	public void setUniform(String name, GpuTextureView texture, GpuSampler sampler) {
		uniforms.put(name, texture);
	}

	public void setVertexBuffer(int slot, GpuBufferSlice vertices) {
		vertexBuffers.put(slot, vertices);
	}

	/**
	 * The index type is not kept.
	 */
	public void setIndexBuffer(GpuBuffer indices, VertexFormat.IndexType type) {
		this.indexBuffer = indices;
	}

	/**
	 * firstIndex, baseVertex and firstInstance are dropped, so draws differing only in them are
	 * recorded alike.
	 */
	public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
		draws.add(new Draw(pipeline, Map.copyOf(uniforms), Map.copyOf(vertexBuffers), indexBuffer, indexCount, instanceCount));
	}
}
