/*
 * Runs the two stages of block entity rendering in turn. The first extracts a render state from
 * the block entity, and the second submits that state for drawing. Each stage runs inside a try
 * block that logs any RuntimeException with a block position and returns, so one failing block
 * entity costs only its own drawing. Subclasses override extractSafe and submitSafe, because the
 * entry points are final.
 */
package mod.workling.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import mod.workling.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A block entity renderer whose failures are logged and skipped instead of breaking the frame.
 */
public abstract class SmartBlockEntityRenderer<T extends SmartBlockEntity, S extends SmartBlockEntityRenderer.SmartRenderState>
    implements BlockEntityRenderer<T, S> {

    /**
     * One logger named for the mod, shared by every renderer built on this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("Workling");

    public static class SmartRenderState extends BlockEntityRenderState {
    }

    protected SmartBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public final void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPosition) {
        try {
            extractSafe(blockEntity, state, partialTick, cameraPosition);
        } catch (RuntimeException e) {
            // The block entity is at hand during extraction, so its position identifies the
            // failure.
            LOGGER.error("Could not extract the render state of {}", blockEntity.getBlockPos(), e);
        }
    }

    @Override
    public final void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        try {
            submitSafe(state, poseStack, collector, camera);
        } catch (RuntimeException e) {
            // submit only receives the state, so the position logged is the one the state holds.
            LOGGER.error("Could not render the block entity at {}", state.blockPos, e);
        }
    }

    protected void extractSafe(T blockEntity, S state, float partialTick, Vec3 cameraPosition) {
        // A subclass that overrides this keeps the interface's default extraction only by calling
        // super.
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition);
    }

    /**
     * Draws nothing unless a subclass overrides it.
     */
    protected void submitSafe(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
