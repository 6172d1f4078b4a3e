/*
 * Defines the two ice golem model layers and passes them to a registration sink as suppliers, so
 * the sink decides when each layer is built. Both layers share one skeleton. The body hangs off
 * the root, and the head and both arms are children of the body, so they move with the body's
 * pose. The two legs attach directly to the root. The variants share their base boxes and differ
 * in the extra boxes added after them, and both map onto a 256 by 320 texture.
 */
package mod.workling.content.equipment.iceGolem;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import mod.workling.Workling;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class IceGolemModels {
	/**
	 * Keys under which register stores the two layers; each uses its own model id with the shared
	 * layer name main.
	 */
	public static final ModelLayerLocation ICE_WORKER =
			new ModelLayerLocation(Workling.asResource("ice_worker_golem_family"), "main");
	public static final ModelLayerLocation ICE_WARRIOR =
			new ModelLayerLocation(Workling.asResource("ice_warrior_golem_family"), "main");

	private IceGolemModels() {}

	/**
	 * The method references take no arguments, so each one matches Supplier<LayerDefinition> and a
	 * fresh definition is built every time the sink calls it.
	 */
	public static void register(BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> sink) {
		sink.accept(ICE_WORKER, IceGolemModels::iceWorkerLayer);
		sink.accept(ICE_WARRIOR, IceGolemModels::iceWarriorLayer);
	}

	public static LayerDefinition iceWorkerLayer() {
		// The root transform shifts every part by 24 on Y, so all pivots below are measured from
		// the feet. The legs pivot at -6 and their 6-tall boxes start at 0, so their soles land at
		// 0 before the shift.
		MeshDefinition root = new MeshDefinition().transformed(pose -> pose.translated(0.0F, 24.0F, 0.0F));
		PartDefinition parts = root.getRoot();
		// Pivot at -6, level with the tops of the legs. This pivot is the origin for head and
		// arms: for example, the head's -5 puts its pivot at -11 overall.
		PartDefinition body = parts.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-4.0F, -5.0F, -3.0F, 8.0F, 5.0F, 6.0F)
				.texOffs(106, 64).addBox(-3.5F, -5.5F, 3.0F, 7.0F, 5.0F, 4.0F)
				.texOffs(128, 64).addBox(-3.0F, -7.5F, 3.5F, 3.0F, 2.0F, 3.0F)
				.texOffs(140, 64).addBox(0.5F, -7.0F, 4.0F, 2.0F, 2.0F, 2.0F),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		// The 0.015 inflation pushes the 8x6x8 head cube out on every side, so it draws just
		// outside the corner boxes at ±4.5 that cross its faces. The 9x2x9 box at texture row 64
		// sits on top, from -8 to -6, and is inflated 0.05.
		body.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0F, -6.0F, -4.0F, 8.0F, 6.0F, 8.0F, new CubeDeformation(0.015F))
				.texOffs(28, 14).addBox(-4.5F, -6.5F, -4.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(36, 14).addBox(2.5F, -6.5F, -4.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(44, 14).addBox(-4.5F, -6.5F, 2.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(52, 14).addBox(2.5F, -6.5F, 2.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(60, 14).addBox(-5.0F, -4.5F, -1.5F, 1.0F, 3.0F, 3.0F)
				.texOffs(68, 14).addBox(4.0F, -4.5F, -1.5F, 1.0F, 3.0F, 3.0F)
				.texOffs(0, 64).addBox(-4.5F, -8.0F, -4.5F, 9.0F, 2.0F, 9.0F, new CubeDeformation(0.05F)),
				PartPose.offset(0.0F, -5.0F, 0.0F));
		// The arm pivots sit at x ±4, the body box's side faces, and at the head's height. The
		// right arm's boxes extend toward negative x and the left arm's toward positive x, so they
		// mirror each other. The two long 1-wide boxes reach forward to z -10 and -11.
		body.addOrReplaceChild("right_arm", CubeListBuilder.create()
				.texOffs(60, 0).addBox(-3.0F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
				.texOffs(76, 14).addBox(-4.0F, -2.0F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F))
				.texOffs(112, 14).addBox(-3.0F, 4.0F, -2.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.3F))
				.texOffs(36, 64).addBox(-4.5F, -3.0F, -3.0F, 5.0F, 1.0F, 6.0F)
				.texOffs(80, 64).addBox(-2.0F, 6.0F, -10.0F, 1.0F, 1.0F, 10.0F)
				.texOffs(102, 64).addBox(-2.0F, 2.0F, -11.0F, 1.0F, 9.0F, 1.0F),
				PartPose.offset(-4.0F, -5.0F, 0.0F));
		body.addOrReplaceChild("left_arm", CubeListBuilder.create()
				.texOffs(74, 0).addBox(0.0F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
				.texOffs(94, 14).addBox(0.0F, -2.0F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F))
				.texOffs(0, 26).addBox(0.0F, 4.0F, -2.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.3F))
				.texOffs(58, 64).addBox(-0.5F, -3.0F, -3.0F, 5.0F, 1.0F, 6.0F),
				PartPose.offset(4.0F, -5.0F, 0.0F));
		// The legs are attached to the root, not the body, so posing the body leaves them in
		// place. Each texOffs sets the top-left texture corner for the boxes that follow it.
		parts.addOrReplaceChild("right_leg", CubeListBuilder.create()
				.texOffs(88, 0).addBox(-4.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
				.texOffs(14, 26).addBox(-3.5F, 1.5F, -3.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(30, 26).addBox(-4.0F, 4.0F, -3.0F, 4.0F, 2.0F, 5.0F, new CubeDeformation(0.15F)),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		parts.addOrReplaceChild("left_leg", CubeListBuilder.create()
				.texOffs(104, 0).addBox(0.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
				.texOffs(22, 26).addBox(0.5F, 1.5F, -3.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(48, 26).addBox(0.0F, 4.0F, -3.0F, 4.0F, 2.0F, 5.0F, new CubeDeformation(0.2F)),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		// The builder divides the texOffs coordinates by this 256 by 320 size to get UVs, so every
		// offset above is read against those dimensions.
		return LayerDefinition.create(root, 256, 320);
	}

	/**
	 * Uses the same skeleton, pivots and 24-unit root shift as iceWorkerLayer, so both variants
	 * animate around the same joints.
	 */
	public static LayerDefinition iceWarriorLayer() {
		MeshDefinition root = new MeshDefinition().transformed(pose -> pose.translated(0.0F, 24.0F, 0.0F));
		PartDefinition parts = root.getRoot();
		// The body is a single box here; the worker's three extra body boxes are left out.
		PartDefinition body = parts.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-4.0F, -5.0F, -3.0F, 8.0F, 5.0F, 6.0F),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		// The first seven head boxes are the same as the worker's. The worker's wide top box is
		// replaced by a 2x4x2 centre piece that reaches y -10 and several 1-wide boxes on the
		// crown.
		body.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0F, -6.0F, -4.0F, 8.0F, 6.0F, 8.0F, new CubeDeformation(0.015F))
				.texOffs(28, 14).addBox(-4.5F, -6.5F, -4.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(36, 14).addBox(2.5F, -6.5F, -4.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(44, 14).addBox(-4.5F, -6.5F, 2.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(52, 14).addBox(2.5F, -6.5F, 2.5F, 2.0F, 2.0F, 2.0F)
				.texOffs(60, 14).addBox(-5.0F, -4.5F, -1.5F, 1.0F, 3.0F, 3.0F)
				.texOffs(68, 14).addBox(4.0F, -4.5F, -1.5F, 1.0F, 3.0F, 3.0F)
				.texOffs(0, 64).addBox(-1.0F, -10.0F, -1.0F, 2.0F, 4.0F, 2.0F)
				.texOffs(8, 64).addBox(-3.5F, -8.5F, -3.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(12, 64).addBox(2.5F, -8.5F, -3.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(16, 64).addBox(-3.5F, -8.0F, 2.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(20, 64).addBox(2.5F, -8.0F, 2.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(24, 64).addBox(-0.5F, -8.0F, -3.5F, 1.0F, 2.0F, 1.0F),
				PartPose.offset(0.0F, -5.0F, 0.0F));
		// The first three boxes match the worker's right arm. The six that follow include thin
		// boxes rising above the shoulder and a 9-long box reaching forward to z -9, crossed at z
		// -8 by a 7-wide bar.
		body.addOrReplaceChild("right_arm", CubeListBuilder.create()
				.texOffs(60, 0).addBox(-3.0F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
				.texOffs(76, 14).addBox(-4.0F, -2.0F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F))
				.texOffs(112, 14).addBox(-3.0F, 4.0F, -2.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.3F))
				.texOffs(28, 64).addBox(-3.5F, -6.0F, -0.5F, 1.0F, 4.0F, 1.0F)
				.texOffs(32, 64).addBox(-2.0F, -5.0F, -2.0F, 1.0F, 3.0F, 1.0F)
				.texOffs(36, 64).addBox(-2.0F, -4.5F, 1.0F, 1.0F, 2.0F, 1.0F)
				.texOffs(80, 64).addBox(-2.0F, 6.0F, -9.0F, 1.0F, 1.0F, 9.0F)
				.texOffs(100, 64).addBox(-5.5F, 5.5F, -8.0F, 7.0F, 1.0F, 1.0F)
				.texOffs(116, 64).addBox(-2.0F, 5.0F, -11.0F, 1.0F, 1.0F, 3.0F),
				PartPose.offset(-4.0F, -5.0F, 0.0F));
		// The first three boxes match the worker's left arm. The 1x11x10 box starts at x 3, the
		// arm box's outer face, and spans z -5 to 5, centred on the arm.
		body.addOrReplaceChild("left_arm", CubeListBuilder.create()
				.texOffs(74, 0).addBox(0.0F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
				.texOffs(94, 14).addBox(0.0F, -2.0F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F))
				.texOffs(0, 26).addBox(0.0F, 4.0F, -2.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.3F))
				.texOffs(40, 64).addBox(2.5F, -6.0F, -0.5F, 1.0F, 4.0F, 1.0F)
				.texOffs(44, 64).addBox(1.0F, -5.0F, -2.0F, 1.0F, 3.0F, 1.0F)
				.texOffs(48, 64).addBox(1.0F, -4.5F, 1.0F, 1.0F, 2.0F, 1.0F)
				.texOffs(52, 64).addBox(3.0F, -2.0F, -5.0F, 1.0F, 11.0F, 10.0F)
				.texOffs(74, 64).addBox(4.0F, 3.0F, -1.0F, 1.0F, 2.0F, 2.0F),
				PartPose.offset(4.0F, -5.0F, 0.0F));
		// Both legs are the same as the worker's, down to texture offsets and inflation.
		parts.addOrReplaceChild("right_leg", CubeListBuilder.create()
				.texOffs(88, 0).addBox(-4.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
				.texOffs(14, 26).addBox(-3.5F, 1.5F, -3.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(30, 26).addBox(-4.0F, 4.0F, -3.0F, 4.0F, 2.0F, 5.0F, new CubeDeformation(0.15F)),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		parts.addOrReplaceChild("left_leg", CubeListBuilder.create()
				.texOffs(104, 0).addBox(0.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
				.texOffs(22, 26).addBox(0.5F, 1.5F, -3.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
				.texOffs(48, 26).addBox(0.0F, 4.0F, -3.0F, 4.0F, 2.0F, 5.0F, new CubeDeformation(0.2F)),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		// Same texture size as the worker layer; the extra boxes again start at texture row 64.
		return LayerDefinition.create(root, 256, 320);
	}
}
