/*
 * Builds the obsidian warrior golem mesh as a static layer definition. Head and both arms are
 * children of the body, so they follow its pose, and the sword is a child of the right arm. The
 * legs hang straight from the root, independent of the body.
 */
package mod.workling.content.equipment.obsidianGolem;

import mod.workling.Workling;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The obsidian warrior golem body: body, head, two arms, two legs and a sword
 * held in the right hand.
 */
public final class ObsidianWarriorModel {

	/**
	 * Key pairing this model's layer, the mod resource obsidian_warrior_golem with layer name
	 * main, with the definition createBodyLayer returns.
	 */
	public static final ModelLayerLocation LAYER =
		new ModelLayerLocation(Workling.asResource("obsidian_warrior_golem"), "main");

	private ObsidianWarriorModel() {
	}

	public static LayerDefinition createBodyLayer() {
		// Shifting by 24 on Y puts the feet on the usual entity ground line: a leg offset at -8
		// with boxes from 0 to 8 ends at 0, which becomes 24.
		MeshDefinition mesh = new MeshDefinition()
			.transformed(part -> part.translated(0.0F, 24.0F, 0.0F));
		PartDefinition root = mesh.getRoot();

		// With offset -8 and a box from -8 to 0, the torso spans -16 to -8, so it rests exactly on
		// the legs' tops at -8. The three thinner boxes add a waist band, a front flap hanging to
		// 3.5 and a back plate behind z 3.
		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
			.texOffs(0, 0)
			.addBox(-5.0F, -8.0F, -3.0F, 10.0F, 8.0F, 6.0F)
			.texOffs(32, 0)
			.addBox(-5.5F, -1.0F, -3.5F, 11.0F, 2.0F, 7.0F)
			.texOffs(68, 0)
			.addBox(-4.0F, 0.5F, -3.75F, 8.0F, 3.0F, 1.0F)
			.texOffs(86, 0)
			.addBox(-4.0F, -7.0F, 3.0F, 8.0F, 6.0F, 1.0F),
			PartPose.offset(0.0F, -8.0F, 0.0F));

		// Offset -8 from the body pivot puts the head pivot on the torso top at -16. The 2 by 2 by
		// 7 box above it runs front to back, and the thin front strip is inflated by 0.05.
		body.addOrReplaceChild("head", CubeListBuilder.create()
			.texOffs(104, 0)
			.addBox(-4.0F, -7.0F, -3.5F, 8.0F, 7.0F, 7.0F)
			.texOffs(134, 0)
			.addBox(-1.0F, -9.0F, -3.0F, 2.0F, 2.0F, 7.0F)
			.texOffs(152, 0)
			.addBox(-3.5F, -1.0F, -3.8F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
			PartPose.offset(0.0F, -8.0F, 0.0F));

		// only the right arm carries the sword
		PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
			.texOffs(168, 0)
			.addBox(-3.0F, -1.0F, -2.0F, 4.0F, 8.0F, 4.0F)
			.texOffs(184, 0)
			.addBox(-4.0F, -3.0F, -3.5F, 6.0F, 4.0F, 7.0F)
			.texOffs(210, 0)
			.addBox(-4.5F, 0.5F, -3.75F, 6.0F, 1.0F, 7.5F)
			.texOffs(0, 14)
			.addBox(-3.5F, 5.5F, -2.5F, 5.0F, 5.0F, 5.0F)
			.texOffs(20, 14)
			.addBox(-3.5F, 9.5F, -2.75F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
			PartPose.offset(-6.5F, -7.0F, 0.0F));

		// Mirror of the right arm: pivot at X 6.5 instead of -6.5 and each box's X range flipped,
		// so the 4-wide upper arm spans -1 to 3 here against -3 to 1 there. It has no sword child.
		body.addOrReplaceChild("left_arm", CubeListBuilder.create()
			.texOffs(32, 14)
			.addBox(-1.0F, -1.0F, -2.0F, 4.0F, 8.0F, 4.0F)
			.texOffs(48, 14)
			.addBox(-2.0F, -3.0F, -3.5F, 6.0F, 4.0F, 7.0F)
			.texOffs(74, 14)
			.addBox(-1.5F, 0.5F, -3.75F, 6.0F, 1.0F, 7.5F)
			.texOffs(102, 14)
			.addBox(-1.5F, 5.5F, -2.5F, 5.0F, 5.0F, 5.0F)
			.texOffs(122, 14)
			.addBox(-1.5F, 9.5F, -2.75F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
			PartPose.offset(6.5F, -7.0F, 0.0F));

		// the sword sits in the right hand, turned a quarter turn about Z
		right_arm.addOrReplaceChild("sword", CubeListBuilder.create()
			.texOffs(22, 26)
			.addBox(-1.5F, -1.5F, 3.0F, 3.0F, 3.0F, 2.0F)
			.texOffs(32, 26)
			.addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 4.0F)
			// guard
			.texOffs(44, 26)
			.addBox(-5.0F, -1.5F, -3.0F, 10.0F, 3.0F, 2.0F)
			.texOffs(68, 26)
			.addBox(-1.0F, -1.75F, -3.25F, 2.0F, 3.5F, 2.5F)
			// blade
			.texOffs(78, 26)
			.addBox(-2.0F, -1.0F, -18.0F, 4.0F, 2.0F, 15.0F)
			.texOffs(116, 26)
			.addBox(-1.0F, -0.75F, -20.0F, 2.0F, 1.5F, 2.0F),
			PartPose.offsetAndRotation(-1.0F, 8.0F, -1.0F, 0.0F, 0.0F, Mth.HALF_PI));

		// Leg pivots sit at X -2.5 and 2.5, so the 4-wide leg boxes from -2 to 2 stand 5 apart.
		// The foot box is shrunk by 0.05.
		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
			.texOffs(134, 14)
			.addBox(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F)
			.texOffs(150, 14)
			.addBox(-2.25F, 2.5F, -2.5F, 4.5F, 2.0F, 1.0F)
			.texOffs(162, 14)
			.addBox(-2.5F, 5.0F, -3.0F, 5.0F, 3.0F, 5.5F, new CubeDeformation(-0.05F))
			.texOffs(184, 14)
			.addBox(-2.5F, 7.25F, -3.25F, 5.0F, 0.75F, 5.75F),
			PartPose.offset(-2.5F, -8.0F, 0.0F));

		// Same boxes as the right leg, only mirrored to X 2.5 and using the next texture slots.
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
			.texOffs(206, 14)
			.addBox(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F)
			.texOffs(222, 14)
			.addBox(-2.25F, 2.5F, -2.5F, 4.5F, 2.0F, 1.0F)
			.texOffs(234, 14)
			.addBox(-2.5F, 5.0F, -3.0F, 5.0F, 3.0F, 5.5F, new CubeDeformation(-0.05F))
			.texOffs(0, 26)
			.addBox(-2.5F, 7.25F, -3.25F, 5.0F, 0.75F, 5.75F),
			PartPose.offset(2.5F, -8.0F, 0.0F));

		// The sheet must stay 256 by 256: the left leg's foot box at U 234 is 5 wide and 5.5 deep,
		// so its unwrapped strip of 2 × (5 + 5.5) reaches U 255.
		return LayerDefinition.create(mesh, 256, 256);
	}
}
