package mod.workling.content.schematics.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.BooleanSupplier;

import mod.workling.foundation.render.BlockEntityRenderHelper;

import net.createmod.catnip.api.client.animation.AnimationTickHolder;
import net.createmod.catnip.api.level.wrapper.SchematicLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelLighter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.rendertype.PreparedRenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

/**
 * Holds a {@link SchematicLevel} and its tesselated block mesh: the mesh is built on the calling
 * thread, uploaded to a GPU buffer on the render thread and drawn through {@link #drawPending};
 * block entities are submitted every frame.
 */
public class SchematicRenderer implements AutoCloseable {

	/** number of positions visited between cancellation checks during tesselation */
	private static final int CANCEL_CHECK_EVERY = 4096;

	protected final SchematicLevel schematic;
	private final BlockPos anchor;

	private final List<BlockEntity> renderedBlockEntities = new ArrayList<>();
	/**
	 * One bit per entry of renderedBlockEntities, at the same index. All bits start set and are
	 * only ever cleared.
	 */
	private final BitSet shouldRenderBlockEntities = new BitSet();
	private final BitSet scratchErroredBlockEntities = new BitSet();

	private @Nullable MeshData mesh;
	private @Nullable ByteBufferBuilder meshBytes;
	private @Nullable GpuBuffer vertexBuffer;
	private int vertexCount;
	private int indexCount;
	/** set by close from any thread; checked before uploading and drawing */
	private volatile boolean closed;

	/** everything a build needs, captured on the render thread before the work moves to a worker */
	public record BuildContext(BlockStateModelSet models, BlockColors blockColors, boolean ambientOcclusion, CardinalLighting lighting) {
		public static BuildContext capture() {
			Minecraft mc = Minecraft.getInstance();
			return new BuildContext(mc.getModelManager().getBlockStateModelSet(), mc.getBlockColors(),
				mc.options.ambientOcclusion().get(), mc.level != null ? mc.level.cardinalLighting() : CardinalLighting.DEFAULT);
		}
	}

	/** a draw requested by submit, carried out by the next drawPending */
	private record PendingDraw(SchematicRenderer renderer, GpuBufferSlice transform,
		RenderPipeline pipeline, List<PreparedRenderType.Texture> textures) {}

	/**
	 * One slot shared by all renderers. A later submit in the same frame replaces an earlier one,
	 * so only the last preview submitted gets drawn.
	 */
	private static @Nullable PendingDraw pending;

	private SchematicRenderer(SchematicLevel world) {
		this.anchor = world.anchor;
		this.schematic = world;
		for (BlockEntity blockEntity : this.schematic.getRenderedBlockEntities())
			this.renderedBlockEntities.add(blockEntity);
		this.shouldRenderBlockEntities.set(0, renderedBlockEntities.size());
	}

	/** tesselates on the caller's thread. Throws {@link java.util.concurrent.CancellationException}
	 * when {@code cancelled} turns true mid-build; on any failure the partial renderer is closed
	 * before the exception is rethrown. */
	public static SchematicRenderer build(SchematicLevel world, BuildContext context, BooleanSupplier cancelled) {
		SchematicRenderer renderer = new SchematicRenderer(world);
		try {
			renderer.tesselate(context, cancelled);
			return renderer;
		} catch (RuntimeException | Error e) {
			// don't strand the partly built buffers
			renderer.close();
			throw e;
		}
	}

	private void tesselate(BuildContext context, BooleanSupplier cancelled) {
		RandomSource random = RandomSource.create();
		BlockPos.MutableBlockPos mutableBlockPos = new BlockPos.MutableBlockPos();
		SchematicLevel renderWorld = schematic;
		BoundingBox bounds = renderWorld.getBounds();

		BlockAndTintGetter blocks = new PreviewBlocks(renderWorld, context.lighting());
		// Starting capacity of 1024 quads at 4 vertices each.
		this.meshBytes = new ByteBufferBuilder(DefaultVertexFormat.BLOCK.getVertexSize() * 4 * 1024);
		BufferBuilder builder = new BufferBuilder(meshBytes, PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
		ModelBlockRenderer renderer = new ModelBlockRenderer(context.ambientOcclusion(), true, context.blockColors());
		int visited = 0;

		renderWorld.renderMode = true;
		BlockModelLighter.enableCaching();
		// Render mode and lighter caching are reset in finally, so a cancelled or failing pass
		// leaves neither switched on.
		try {
			for (BlockPos localPos : BlockPos.betweenClosed(bounds.minX(), bounds.minY(), bounds.minZ(),
				bounds.maxX(), bounds.maxY(), bounds.maxZ())) {
				// With 4096, a 64×64×64 bounds of 262,144 positions checks the flag 64 times.
				if (++visited % CANCEL_CHECK_EVERY == 0 && cancelled.getAsBoolean()) throw new java.util.concurrent.CancellationException();
				// Level lookups use anchor-shifted positions, while vertices get local
				// coordinates, so the mesh is relative to the anchor.
				mutableBlockPos.setWithOffset(localPos, anchor);
				BlockState state = renderWorld.getBlockState(mutableBlockPos);

				if (state.getRenderShape() != RenderShape.MODEL)
					continue;

				// The seed comes from the level position, so random model variants stay the same
				// for that block from build to build.
				long seed = state.getSeed(mutableBlockPos);
				random.setSeed(seed);
				renderer.tesselateBlock(((VertexConsumer) builder)::putBlockBakedQuad, localPos.getX(), localPos.getY(), localPos.getZ(), blocks, mutableBlockPos, state, context.models().get(state), seed);
			}
		} finally {
			BlockModelLighter.clearCache();
			renderWorld.renderMode = false;
		}
		// build gives null when no vertex was written, for example when every position is air or a
		// non-model shape.
		this.mesh = builder.build();
		this.vertexCount = this.mesh == null ? 0 : this.mesh.drawState().vertexCount();
		// no geometry: nothing to draw, release the scratch bytes now
		if (this.mesh == null) freeMesh();
	}

	/** for render-diagnostics logs */
	public int vertexCount() {
		return vertexCount;
	}

	/**
	 * Render thread only. Does nothing after close or without geometry, and a second call also
	 * returns early because the mesh is already gone.
	 */
	public void upload() {
		if (closed || this.mesh == null) return;
		RenderSystem.assertOnRenderThread();
		// the CPU-side mesh is freed whether or not the upload succeeds
		try {
			this.vertexBuffer = RenderSystem.getDevice().createBuffer(() -> "Workling schematic preview", 32, this.mesh.vertexBuffer());
			// Read while the mesh is still open; the finally below releases it.
			this.indexCount = this.mesh.drawState().indexCount();
		} finally {
			freeMesh();
		}
	}

	/** synchronized: upload on the render thread and close from a worker may both free the mesh */
	private synchronized void freeMesh() {
		if (this.mesh != null) this.mesh.close();
		this.mesh = null;
		if (this.meshBytes != null) this.meshBytes.close();
		this.meshBytes = null;
	}

	public void submit(PoseStack ms, SubmitNodeCollector queue, CameraRenderState camera) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.player == null) return;
		// Without a buffer or indices the mesh draw is skipped, but block entities are still
		// submitted below.
		if (this.vertexBuffer != null && !this.vertexBuffer.isClosed() && this.indexCount > 0) {
			// model-view matrix for this pose, kept for the deferred draw
			Matrix4f modelView = RenderSystem.getModelViewMatrixCopy().mul(ms.last().pose());
			PreparedRenderType prepared = RenderTypes.solidMovingBlock().prepare();
			// grow the shared quad index buffer to fit before the draw
			RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS).getBuffer(this.indexCount);
			pending = new PendingDraw(this, RenderSystem.getDynamicUniforms().writeTransform(modelView, new Matrix4f()),
				prepared.pipeline(), prepared.textures());
		}

		// Holds only this frame's failures; the andNot below makes the exclusion permanent.
		this.scratchErroredBlockEntities.clear();

		float pt = AnimationTickHolder.getPartialTicks();
		BlockEntityRenderHelper.extractBlockEntities(this.renderedBlockEntities, this.shouldRenderBlockEntities, this.scratchErroredBlockEntities,
			null, this.schematic, null, null, camera.pos, pt)
			.submit(ms, queue, camera);

		// block entities that failed to render are skipped from now on
		this.shouldRenderBlockEntities.andNot(this.scratchErroredBlockEntities);
	}

	/** draws the preview last requested by submit into the given pass, then clears the request */
	public static void drawPending(RenderPass renderPass) {
		PendingDraw draw = pending;
		// Cleared before any early return, so a stale request is never drawn on a later pass.
		pending = null;
		if (draw == null) return;
		SchematicRenderer renderer = draw.renderer;
		GpuBuffer vertices = renderer.vertexBuffer;
		// The renderer may close between submit and draw.
		if (renderer.closed || vertices == null || vertices.isClosed()) return;

		// quads are drawn through the shared sequential index buffer
		RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
		// The draw needs the shared index buffer to cover indexCount. If it hasn't grown that far,
		// this frame is skipped rather than indexing past its end.
		if (!indices.hasStorage(renderer.indexCount)) return;

		renderPass.pushDebugGroup(() -> "Workling schematic preview");
		renderPass.setPipeline(RenderSystem.getCompiledPipeline(draw.pipeline));
		RenderSystem.bindDefaultUniforms(renderPass);
		renderPass.setUniform("DynamicTransforms", draw.transform);
		for (PreparedRenderType.Texture texture : draw.textures)
			renderPass.setUniform(texture.name(), texture.textureView(), texture.sampler());
		renderPass.setVertexBuffer(0, vertices.slice());
		renderPass.setIndexBuffer(indices.getBuffer(), indices.type());
		renderPass.drawIndexed(renderer.indexCount, 1, 0, 0, 0);
		renderPass.popDebugGroup();
	}

	/** safe to call more than once; also drops this renderer's pending draw */
	@Override
	public void close() {
		// the stopping signal first, then free the buffers
		this.closed = true;
		freeMesh();
		if (this.vertexBuffer != null) {
			// Only an uploaded renderer holds a buffer, so only this path needs the render thread;
			// a renderer that was never uploaded can be closed from a worker.
			RenderSystem.assertOnRenderThread();
			this.vertexBuffer.close();
			this.vertexBuffer = null;
		}
		// Clears the static slot so it no longer refers to this renderer.
		if (pending != null && pending.renderer == this) pending = null;
	}

	/** block view handed to the model renderer: no tint and no light engine, blocks and brightness
	 * read from the schematic level */
	private record PreviewBlocks(SchematicLevel level, CardinalLighting lighting) implements BlockAndTintGetter {
		@Override
		public CardinalLighting cardinalLighting() {
			return lighting;
		}

		@Override
		public int getBlockTint(BlockPos pos, ColorResolver color) {
			// white: leaves the quads untinted
			return -1;
		}

		@Override
		public LevelLightEngine getLightEngine() {
			// There is no light engine; light values come from getBrightness and getRawBrightness
			// instead.
			return LevelLightEngine.EMPTY;
		}

		@Override
		public int getBrightness(LightLayer type, BlockPos pos) {
			return level.getBrightness(type, pos);
		}

		public int getRawBrightness(BlockPos pos, int amount) {
			// Full light no matter what the level holds: amount 0 gives 15, 4 gives 11, and 15 or
			// more gives 0.
			return Math.max(0, 15 - amount);
		}

		@Override
		public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
			return level.getBlockEntity(pos);
		}

		@Override
		public BlockState getBlockState(BlockPos pos) {
			return level.getBlockState(pos);
		}

		@Override
		public FluidState getFluidState(BlockPos pos) {
			return level.getFluidState(pos);
		}

		@Override
		public int getHeight() {
			return level.getHeight();
		}

		@Override
		public int getMinY() {
			return level.getMinY();
		}

	}

}
