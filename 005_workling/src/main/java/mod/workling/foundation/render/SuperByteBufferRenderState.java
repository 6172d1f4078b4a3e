/*
 * Captures a SuperByteBuffer's vertices once into flat arrays, then replays them as custom
 * geometry with a fresh pose each frame. capture renders the buffer through an identity pose into
 * CaptureConsumer. finish trims the arrays to the vertex count. submit queues this object, and the
 * queue later calls render with the current pose.
 */
package mod.workling.foundation.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.ARGB;

import org.joml.Vector3f;
import org.joml.Vector4f;

public final class SuperByteBufferRenderState implements SubmitNodeCollector.CustomGeometryRenderer {

    private static final int FLOATS = 8; // x y z u v nx ny nz
    private static final int INTS = 3; // color, uv1 lightmap, uv2 overlay

    /**
     * Packed per vertex: FLOATS floats at index i*FLOATS and INTS ints at index i*INTS, for the
     * count vertices.
     */
    private final float[] floats;
    private final int[] ints;
    private final int count;

    private SuperByteBufferRenderState(float[] floats, int[] ints, int count) {
        this.floats = floats;
        this.ints = ints;
        this.count = count;
    }

    /** Replays a SuperByteBuffer into standalone committed vertex data (retransformable per frame). */
    public static SuperByteBufferRenderState capture(SuperByteBuffer buffer) {
        CaptureConsumer capture = new CaptureConsumer();
        // The pose is a new PoseStack, so stored positions are in the buffer's own space.
        // Transforms are applied later, in render.
        buffer.renderInto(new PoseStack(), capture);
        return capture.finish();
    }

    public void submit(PoseStack matrices, RenderType renderType, OrderedSubmitNodeCollector queue) {
        // Empty captures are never queued, so render is never invoked with no vertices.
        if (count > 0)
            queue.submitCustomGeometry(matrices, renderType, this);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int vertexCount() {
        return count;
    }

    // Applies the pose to each captured vertex and its normal.
    @Override
    public void render(PoseStack.Pose pose, VertexConsumer consumer) {
        Vector4f position = new Vector4f();
        Vector3f normal = new Vector3f();
        for (int i = 0; i < count; i++) {
            int f = i * FLOATS;
            int n = i * INTS;
            // Setting w to 1 lets the pose matrix's translation affect the position. The normal
            // uses transformNormal instead, which ignores translation.
            position.set(floats[f], floats[f + 1], floats[f + 2], 1);
            position.mul(pose.pose());
            pose.transformNormal(floats[f + 5], floats[f + 6], floats[f + 7], normal);
            // The two packed ints are passed in the order setUv1 and setUv2 stored them.
            consumer.addVertex(position.x(), position.y(), position.z(), ints[n], floats[f + 3], floats[f + 4],
                ints[n + 1], ints[n + 2], normal.x(), normal.y(), normal.z());
        }
    }

    private static final class CaptureConsumer implements VertexConsumer {
        private float[] floats = new float[FLOATS * 64];
        private int[] ints = new int[INTS * 64];
        private int count;

        private int f; // float base of the vertex currently being built
        private int n; // int base of the vertex currently being built

        SuperByteBufferRenderState finish() {
            // Copies only the filled portion. For example, 10 vertices out of the initial
            // 64-vertex capacity give 80 floats and 30 ints.
            return new SuperByteBufferRenderState(Arrays.copyOf(floats, count * FLOATS), Arrays.copyOf(ints, count * INTS), count);
        }

        public VertexConsumer addVertex(float x, float y, float z) {
            // Both arrays start at 64 vertices and always double together, so checking only floats
            // is enough. For example, the 65th vertex needs 520 floats, which is more than 512, so
            // the arrays grow to 1024 floats and 384 ints.
            if ((count + 1) * FLOATS > floats.length) {
                floats = Arrays.copyOf(floats, floats.length * 2);
                ints = Arrays.copyOf(ints, ints.length * 2);
            }
            // The setters below write into the vertex most recently started here, so they must
            // follow addVertex. Slots are never reused, so any attribute left unset stays zero.
            f = count * FLOATS;
            n = count * INTS;
            count++;
            floats[f] = x;
            floats[f + 1] = y;
            floats[f + 2] = z;
            ints[n] = 0xFFFFFFFF; // consumers may leave color untouched
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            ints[n] = ARGB.color(a, r, g, b);
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            ints[n] = color;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            floats[f + 3] = u;
            floats[f + 4] = v;
            return this;
        }

        public VertexConsumer setUv1(int u, int v) {
            // Packs u into the low 16 bits and v into the high bits. For example, u=240 and v=240
            // gives 0x00F000F0.
            ints[n + 1] = u | (v << 16);
            return this;
        }

        public VertexConsumer setUv2(int u, int v) {
            ints[n + 2] = u | (v << 16);
            return this;
        }

        /**
         * UV3 has no slot in the layout, so the value is discarded.
         */
        public VertexConsumer setUv3(float u, float v) {
            // not captured
            return this;
        }

        public VertexConsumer setNormal(float x, float y, float z) {
            floats[f + 5] = x;
            floats[f + 6] = y;
            floats[f + 7] = z;
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            // only relevant for lines
            return this;
        }
    }
}
