/*
 * Work is split in two steps: extractSafe reads the block entity, builds the plaque buffer and
 * turns it about the block centre into a render state, and submitSafe only draws what was captured
 * there, never touching the block entity.
 */
package mod.workling.content.equipment.andesiteGolem;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import mod.workling.AllPartialModels;
import mod.workling.foundation.blockEntity.renderer.SmartBlockEntityRenderer;
import mod.workling.foundation.render.CachedBufferer;
import mod.workling.foundation.render.SuperByteBufferRenderState;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renders a builder plaque on a golem chest whose builder project is a master or a helper,
 * turned to the chest's facing.
 */
public class GolemChestRenderer extends SmartBlockEntityRenderer<AndesiteGolemChestBlockEntity, GolemChestRenderer.GolemChestRenderState> {

    public static class GolemChestRenderState extends SmartRenderState {
        /**
         * Null means no plaque is drawn for this chest.
         */
        public @Nullable SuperByteBufferRenderState plaque;
    }

    public GolemChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public GolemChestRenderState createRenderState() {
        return new GolemChestRenderState();
    }

    @Override
    protected void extractSafe(AndesiteGolemChestBlockEntity be, GolemChestRenderState state, float partialTicks, Vec3 cameraPosition) {
        super.extractSafe(be, state, partialTicks, cameraPosition);
        // Cleared before the early returns, so every path that builds no plaque leaves it null and
        // submitSafe draws nothing.
        state.plaque = null;
        if (!be.isBuilder())
            return;
        BuilderProject p = be.builder();
        if (!p.isMaster() && !p.isHelper())
            return;
        BlockState blockState = be.getBlockState();
        SuperByteBuffer plaque = CachedBufferer.partial(p.isMaster() ? AllPartialModels.BUILDER_PLAQUE_MASTER : AllPartialModels.BUILDER_PLAQUE_HELPER, blockState);
        // Adds 180 to the facing's yaw and rotates by its negative; a south chest (yaw 0) turns by
        // -180, a north one (yaw 180) by -360, which is no turn, and a state without FACING is not
        // turned.
        float yRot = blockState.hasProperty(HorizontalDirectionalBlock.FACING) ? blockState.getValue(HorizontalDirectionalBlock.FACING).toYRot() + 180 : 0;
        // Centering first makes the turn pivot on the block's middle instead of its corner.
        TransformStack.of(plaque.getTransforms())
            .center()
            .rotateYDegrees(-yRot)
            .uncenter();
        // Light is set on the buffer before capture, so the captured copy carries it.
        state.plaque = SuperByteBufferRenderState.capture(plaque.light(state.lightCoords));
    }

    @Override
    protected void submitSafe(GolemChestRenderState state, PoseStack ms, SubmitNodeCollector queue, CameraRenderState camera) {
        super.submitSafe(state, ms, queue, camera);
        // Solid moving-block layer; skipped when extraction captured nothing.
        if (state.plaque != null)
            state.plaque.submit(ms, RenderTypes.solidMovingBlock(), queue);
    }
}
