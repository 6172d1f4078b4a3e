/*
 * Renders block entities that live in a level other than the client's, in two passes that match
 * the renderer API. extractBlockEntities builds render states for the selected entries and pairs
 * each with its renderer in an Extracted result. Extracted.submit later sends each state to its
 * renderer, translated to the state's block position. Renderers are created once per block entity
 * type and cached, and the caller's bit sets, indexed by list position, choose what to draw and
 * collect what failed.
 */
package mod.workling.foundation.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Draws the block entities of a level that is not the client's own, such as a schematic preview.
 */
public final class BlockEntityRenderHelper {

    /**
     * The cache is shared by every call. If the mapping function returns null, computeIfAbsent
     * records nothing, so a type without a renderer is looked up again each time.
     */
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> RENDERERS = new HashMap<>();

    private BlockEntityRenderHelper() {
    }

    /**
     * Extracts the render state of each block entity whose bit is set in shouldRender. One that
     * throws gets its bit set in errored and is left out.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Extracted extractBlockEntities(List<BlockEntity> blockEntities, BitSet shouldRender, BitSet errored,
                                                 @Nullable Level renderLevel, Level level, @Nullable Matrix4f lightTransform,
                                                 @Nullable Matrix4f poseTransform, Vec3 cameraPos, float partialTicks) {
        Extracted extracted = new Extracted();
        // Only set bits are visited, and the first bit at or past the list size ends the loop. For
        // example, bits {1, 4} over three entities visits index 1 only.
        for (int i = shouldRender.nextSetBit(0); i >= 0 && i < blockEntities.size(); i = shouldRender.nextSetBit(i + 1)) {
            BlockEntity be = blockEntities.get(i);
            // The raw type lets the generic renderer take this block entity and its state without
            // capture errors.
            BlockEntityRenderer renderer = renderer(be.getType());
            // A type without a renderer is skipped, and its errored bit stays clear.
            if (renderer == null)
                continue;
            try {
                BlockEntityRenderState state = renderer.createRenderState();
                renderer.extractRenderState(be, state, partialTicks, cameraPos);
                // Both lists grow only after extraction succeeds, so renderers and states stay
                // index-aligned. A failing entity adds to neither.
                extracted.renderers.add(renderer);
                extracted.states.add(state);
            } catch (RuntimeException e) {
                // Only RuntimeException is caught here. The bit lets the caller leave this entity
                // out later.
                errored.set(i);
            }
        }
        return extracted;
    }

    private static BlockEntityRenderer<?, ?> renderer(BlockEntityType<?> type) {
        return RENDERERS.computeIfAbsent(type, t -> {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRenderers.get(t);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
        });
    }

    /** Extracted states, each submitted at its cell in the level it came from, on the pose handed in. */
    public static final class Extracted {
        /**
         * The renderer at index i goes with the state at index i in states.
         */
        private final List<BlockEntityRenderer<?, ?>> renderers = new ArrayList<>();
        private final List<BlockEntityRenderState> states = new ArrayList<>();

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void submit(PoseStack ms, SubmitNodeCollector queue, CameraRenderState camera) {
            for (int i = 0; i < states.size(); i++) {
                BlockEntityRenderState state = states.get(i);
                // Pushing and popping the pose keeps each translation from carrying over to the
                // next entity.
                ms.pushPose();
                // Translating by the absolute block position places each state relative to the
                // origin set by the caller's pose.
                ms.translate(state.blockPos.getX(), state.blockPos.getY(), state.blockPos.getZ());
                ((BlockEntityRenderer) renderers.get(i)).submit(state, ms, queue, camera);
                ms.popPose();
            }
        }
    }
}
