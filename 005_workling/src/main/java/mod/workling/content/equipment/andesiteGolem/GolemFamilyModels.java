/*
 * Declares one model layer per golem kind, each named after the kind's resource with the layer
 * "main". register gives each layer a supplier that builds the shared body mesh. Six kinds get the
 * plain body, and only BUILDER's supplier passes true, which adds a hammer to the right arm.
 * Because the definitions are built lazily through the suppliers, each kind gets its own
 * LayerDefinition.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import mod.workling.Workling;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** The model layers of the andesite golem family: one plain body per kind, with a back cog and, for the builder, a hammer. */
public final class GolemFamilyModels {
	public static final ModelLayerLocation ANDESITE = layer("andesite_golem");
	public static final ModelLayerLocation FARMER = layer("farmer_golem");
	public static final ModelLayerLocation LUMBERJACK = layer("lumberjack_golem");
	public static final ModelLayerLocation MINER = layer("miner_golem");
	public static final ModelLayerLocation RANCHER = layer("rancher_golem");
	public static final ModelLayerLocation BUILDER = layer("builder_golem");
	public static final ModelLayerLocation NAUTILUS_ABYSSAL = layer("nautilus_abyssal_golem");

	private GolemFamilyModels() {}

	private static ModelLayerLocation layer(String name) {
		return new ModelLayerLocation(Workling.asResource(name), "main");
	}

	public static void register(BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> sink) {
		// A new kind's layer must be listed here, or else registered like BUILDER, or no
		// definition is supplied for it.
		for (ModelLayerLocation layer : new ModelLayerLocation[] {ANDESITE, FARMER, LUMBERJACK, MINER, RANCHER, NAUTILUS_ABYSSAL})
			sink.accept(layer, () -> body(false));
		sink.accept(BUILDER, () -> body(true));
	}

	/** Legs hang from the root, head and arms from the body; heights are above the feet at y 24. */
	static LayerDefinition body(boolean hammer) {
		// Shifting the root by 24 lets part offsets count from the feet. The legs pivot at -5 and
		// their 5-tall boxes reach down to 0, the ground line.
		MeshDefinition mesh = new MeshDefinition().transformed(pose -> pose.translated(0.0F, 24.0F, 0.0F));
		PartDefinition root = mesh.getRoot();
		// The body pivots at -5 and its box spans 6 upward, so it covers -11 to -5, just above the
		// legs.
		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(0, 15).addBox(-4.0F, -6.0F, -3.0F, 8.0F, 6.0F, 6.0F), PartPose.offset(0.0F, -5.0F, 0.0F));
		// The head is offset from the body's pivot, so it lands at -11 and its box reaches up to
		// -16. It is 10 deep, longer than the body's 6.
		body.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0F, -5.0F, -5.0F, 8.0F, 5.0F, 10.0F), PartPose.offset(0.0F, -6.0F, 0.0F));
		// Body z runs from -3 to 3, so a pivot at z 3 with a box 1 deep puts the cog flat on the
		// back face.
		body.addOrReplaceChild("cog", CubeListBuilder.create()
				.texOffs(56, 0).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 1.0F), PartPose.offset(0.0F, -3.0F, 3.0F));
		// Each arm pivots at a shoulder 4 out from the centre. Its box runs from -1 to 9 below the
		// pivot and so hangs beside the body.
		PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
				.texOffs(36, 16).addBox(-3.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F), PartPose.offset(-4.0F, -5.0F, 0.0F));
		body.addOrReplaceChild("left_arm", CubeListBuilder.create()
				.texOffs(50, 16).addBox(0.0F, -1.0F, -2.0F, 3.0F, 10.0F, 4.0F), PartPose.offset(4.0F, -5.0F, 0.0F));
		// With PartPose.ZERO the hammer uses the arm's frame and swings with it. The shaft at y 8
		// sits near the hand end, and the 3x3x3 head sticks out forward at z -8 to -5.
		if (hammer)
			rightArm.addOrReplaceChild("hammer", CubeListBuilder.create()
					.texOffs(0, 40).addBox(-2.0F, 8.0F, -6.0F, 1.0F, 1.0F, 8.0F)
					.texOffs(20, 40).addBox(-3.0F, 7.0F, -8.0F, 3.0F, 3.0F, 3.0F), PartPose.ZERO);
		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
				.texOffs(0, 27).addBox(-4.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F), PartPose.offset(0.0F, -5.0F, 0.0F));
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
				.texOffs(16, 27).addBox(0.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F), PartPose.offset(0.0F, -5.0F, 0.0F));
		// All texOffs used, up to (56, 0) and (20, 40), fall within this 64x64 texture.
		return LayerDefinition.create(mesh, 64, 64);
	}
}
