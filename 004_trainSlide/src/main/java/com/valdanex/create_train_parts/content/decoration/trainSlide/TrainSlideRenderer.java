/*
 * Draws a slide through its block entity only while VISIBLE is false. extractRenderState copies
 * the light, the block state's current shape and a texture path built from TYPE into a render
 * state; submit then sends one solid entity geometry in which box turns every box of that shape
 * into six quads. While VISIBLE is true, only that flag is recorded and submit draws nothing.
 */
package com.valdanex.create_train_parts.content.decoration.trainSlide;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valdanex.create_train_parts.CreateTrainParts;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Draws a slide whose VISIBLE is false (see TrainSlideBlock.m_7514_): the boxes of its shape, so
 * the housing and the three steps while OPEN and the closed block once closed, built from FACING
 * and CONNECTED, in the texture of its TYPE.
 */
public class TrainSlideRenderer implements BlockEntityRenderer<TrainSlideBlockEntity, TrainSlideRenderer.TrainSlideRenderState> {
    /** The corners of each face in Direction order (bit 1: high x, 2: high y, 4: high z), counter-clockwise seen from outside. */
    private static final int[][] FACES = {{4, 0, 1, 5}, {2, 6, 7, 3}, {1, 0, 2, 3}, {4, 5, 7, 6}, {0, 4, 6, 2}, {5, 1, 3, 7}};

    /**
     * shape and texture are set only when visible is false, the only case in which submit reads
     * them.
     */
    public static class TrainSlideRenderState extends BlockEntityRenderState {
        public VoxelShape shape;
        public Identifier texture;
        public boolean visible;
    }

    public TrainSlideRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public TrainSlideRenderState createRenderState() {
        return new TrainSlideRenderState();
    }

    @Override
    public void extractRenderState(TrainSlideBlockEntity blockEntity, TrainSlideRenderState state, float partialTick, Vec3 cameraPosition) {
        // The default extraction fills the shared fields, among them lightCoords, which every
        // vertex later gets.
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition);
        state.visible = blockEntity.getBlockState().getValue(TrainSlideBlock.VISIBLE);
        if (state.visible) {
            return; // its block model draws it
        }
        // Read fresh on each extraction, so a state change shows on the next frame.
        state.shape = blockEntity.getBlockState().getShape(blockEntity.getLevel(), blockEntity.getBlockPos());
        // E.g. type brass gives create_train_parts:textures/block/train_slide_brass.png.
        state.texture = Identifier.fromNamespaceAndPath(CreateTrainParts.MOD_ID,
                "textures/block/train_slide_" + blockEntity.getBlockState().getValue(TrainSlideBlock.TYPE).getSerializedName() + ".png");
    }

    @Override
    public void submit(TrainSlideRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.visible) {
            return;
        }
        // All boxes share one geometry and one render type; each box reaches box as a two-row
        // array of its min and max corners.
        collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(state.texture), (pose, consumer) -> state.shape.forAllBoxes(
                (x1, y1, z1, x2, y2, z2) -> box(pose, consumer, state.lightCoords, new double[][]{{x1, y1, z1}, {x2, y2, z2}})));
    }

    /** Each face of the box spans the whole texture. */
    private static void box(PoseStack.Pose pose, VertexConsumer consumer, int light, double[][] corners) {
        Vector4f at = new Vector4f();
        Vector3f normal = new Vector3f();
        // Direction.values() runs DOWN, UP, NORTH, SOUTH, WEST, EAST, the order FACES is written
        // in, so FACES[side.ordinal()] gives that side's corners.
        for (Direction side : Direction.values()) {
            // The side's unit step, turned by the pose, is the normal shared by the face's four
            // vertices.
            pose.transformNormal(side.getStepX(), side.getStepY(), side.getStepZ(), normal);
            int[] face = FACES[side.ordinal()];
            for (int i = 0; i < 4; i++) {
                int c = face[i];
                // The bits of c choose min or max per axis: c = 5 (binary 101) gives (x2, y1, z2);
                // w = 1 lets the pose matrix apply its translation.
                at.set(corners[c & 1][0], corners[c >> 1 & 1][1], corners[c >> 2 & 1][2], 1).mul(pose.pose());
                // Opaque white leaves the texture's colours unchanged; for i = 0 to 3 the UVs run
                // (0,1), (1,1), (1,0), (0,0), stretching the whole texture over the face whatever
                // its size.
                consumer.addVertex(at.x(), at.y(), at.z(), 0xFFFFFFFF, i == 1 || i == 2 ? 1 : 0, i < 2 ? 1 : 0, OverlayTexture.NO_OVERLAY, light,
                        normal.x(), normal.y(), normal.z());
            }
        }
    }
}
