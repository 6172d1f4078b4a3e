// Stand-in for the game's render system: the render thread, the GPU device, the shared index buffers and matrices.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.Map;
import org.joml.Matrix4f;

public final class RenderSystem {
	/** the thread that first uses the render system stands for the render thread */
	private static final Thread RENDER_THREAD = Thread.currentThread();
	private static final GpuDevice DEVICE = new GpuDevice();
	private static final Matrix4f MODEL_VIEW = new Matrix4f();
	private static final Map<PrimitiveTopology, AutoStorageIndexBuffer> SEQUENTIAL = new EnumMap<>(PrimitiveTopology.class);
	private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();

	public static void assertOnRenderThread() {
		if (Thread.currentThread() != RENDER_THREAD)
			throw new IllegalStateException("Render system called off the render thread: " + Thread.currentThread().getName());
	}

	public static GpuDevice getDevice() {
		return DEVICE;
	}

	public static Matrix4f getModelViewMatrixCopy() {
		return new Matrix4f(MODEL_VIEW);
	}

	public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology mode) {
		return SEQUENTIAL.computeIfAbsent(mode, AutoStorageIndexBuffer::new);
	}

	public static DynamicUniforms getDynamicUniforms() {
		return DYNAMIC_UNIFORMS;
	}

	/** no shaders are compiled here: a pipeline is drawn with as it is */
	public static RenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
		return pipeline;
	}

	/** the stand-in has no default uniforms to bind */
	public static void bindDefaultUniforms(RenderPass pass) {
	}

	/** an index buffer shared by all draws of one topology from consecutive vertices, grown on demand */
	public static final class AutoStorageIndexBuffer {
		private final PrimitiveTopology mode;
		private GpuBuffer buffer;
		private int indexCount;

		AutoStorageIndexBuffer(PrimitiveTopology mode) {
			this.mode = mode;
		}

		public GpuBuffer getBuffer(int indexCount) {
			if (buffer == null || indexCount > this.indexCount) {
				ByteBuffer indices = ByteBuffer.allocate(indexCount * 4).order(ByteOrder.LITTLE_ENDIAN);
				for (int i = 0; i < indexCount; i++)
					indices.putInt(mode.vertexOf(i));
				if (buffer != null)
					buffer.close();
				buffer = DEVICE.createBuffer(() -> "Sequential " + mode + " indices", 64, indices.flip());
				this.indexCount = indexCount;
			}
			return buffer;
		}

		public GpuBuffer getBuffer() {
			return buffer;
		}

		public boolean hasStorage(int indexCount) {
			return buffer != null && indexCount <= this.indexCount;
		}

		public VertexFormat.IndexType type() {
			return VertexFormat.IndexType.INT;
		}
	}

	/** per-draw uniforms, each written to a buffer of its own */
	public static final class DynamicUniforms {
		public GpuBufferSlice writeTransform(Matrix4f modelView, Matrix4f textureMatrix) {
			// direct: the matrix library writes into buffers by address
			ByteBuffer data = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN);
			modelView.get(0, data);
			textureMatrix.get(64, data);
			return DEVICE.createBuffer(() -> "Dynamic transforms", 128, data).slice();
		}
	}
}
