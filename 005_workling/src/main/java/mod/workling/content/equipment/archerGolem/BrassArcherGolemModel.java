/*
 * Builds the brass archer golem's mesh as a layer for a 128x64 texture, registered under LAYER.
 * Body and both legs hang off the root. Head, both arms and the quiver are children of the body,
 * so they follow its pose. The quiver sits tilted on the body's back and carries three arrow
 * parts. Each arrow is a 1x1x3 shaft plus four zero-thickness fletching planes, each showing one
 * face.
 */
package mod.workling.content.equipment.archerGolem;

import java.util.EnumSet;

import mod.workling.Workling;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.Direction;

/**
 * Programmatic model layer for the brass archer golem. The quiver is a child part of the body and
 * holds three arrow parts.
 */
public final class BrassArcherGolemModel {

   /**
    * Key under which this layer definition is looked up, with the layer name main.
    */
   public static final ModelLayerLocation LAYER = new ModelLayerLocation(Workling.asResource("brass_archer_golem"), "main");

   /**
    * Only holds static members, so it is never instantiated.
    */
   private BrassArcherGolemModel() {}

   public static LayerDefinition createBodyLayer() {
      // The whole mesh is shifted 24 units down, so root-relative offsets count upward in negative
      // y from the ground line at y 24.
      MeshDefinition mesh = new MeshDefinition().transformed(pose -> pose.translated(0.0F, 24.0F, 0.0F));
      PartDefinition root = mesh.getRoot();
      // The body cube spans y -5 to 0 at offset -6, that is 13 to 18 in mesh space, resting
      // directly on the legs below.
      PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
         .texOffs(32, 0).addBox(-4.0F, -5.0F, -3.0F, 8.0F, 5.0F, 6.0F),
         PartPose.offset(0.0F, -6.0F, 0.0F));
      // Offset -5 puts the head's base on the body's top face. The main cube is grown by 0.015 on
      // every side. The four 2x2x2 cubes sit on the top corners at x and z of -4.5 and 2.5. The
      // two 1x3x3 cubes stick out at x -5 and x 4, on either side.
      body.addOrReplaceChild("head", CubeListBuilder.create()
         .texOffs(0, 0).addBox(-4.0F, -6.0F, -4.0F, 8.0F, 6.0F, 8.0F, new CubeDeformation(0.015F))
         .texOffs(28, 14).addBox(-4.5F, -6.5F, -4.5F, 2.0F, 2.0F, 2.0F)
         .texOffs(36, 14).addBox(2.5F, -6.5F, -4.5F, 2.0F, 2.0F, 2.0F)
         .texOffs(44, 14).addBox(-4.5F, -6.5F, 2.5F, 2.0F, 2.0F, 2.0F)
         .texOffs(52, 14).addBox(2.5F, -6.5F, 2.5F, 2.0F, 2.0F, 2.0F)
         .texOffs(60, 14).addBox(-5.0F, -4.5F, -1.5F, 1.0F, 3.0F, 3.0F)
         .texOffs(68, 14).addBox(4.0F, -4.5F, -1.5F, 1.0F, 3.0F, 3.0F),
         PartPose.offset(0.0F, -5.0F, 0.0F));
      // The arms mirror each other about x 0: the right arm's cubes extend toward negative x from
      // offset -4, the left arm's toward positive x from offset 4. Each has a shoulder pad grown
      // by 0.1 and a band at y 4 to 6 grown by 0.3.
      body.addOrReplaceChild("right_arm", CubeListBuilder.create()
         .texOffs(60, 0).addBox(-3.0F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
         .texOffs(76, 14).addBox(-4.0F, -2.0F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F))
         .texOffs(112, 14).addBox(-3.0F, 4.0F, -2.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.3F)),
         PartPose.offset(-4.0F, -5.0F, 0.0F));
      body.addOrReplaceChild("left_arm", CubeListBuilder.create()
         .texOffs(74, 0).addBox(0.0F, -1.0F, -2.0F, 3.0F, 9.0F, 4.0F)
         .texOffs(94, 14).addBox(0.0F, -2.0F, -2.5F, 4.0F, 3.0F, 5.0F, new CubeDeformation(0.1F))
         .texOffs(0, 26).addBox(0.0F, 4.0F, -2.0F, 3.0F, 2.0F, 4.0F, new CubeDeformation(0.3F)),
         PartPose.offset(4.0F, -5.0F, 0.0F));
      // The legs are children of the root, not the body, so posing the body does not move them.
      // Offset -6 with a cube from y 0 to 6 puts each foot on the ground line. The plate at z -3
      // and the wider 4x2x5 foot cube have small deformations so they cover the leg.
      root.addOrReplaceChild("right_leg", CubeListBuilder.create()
         .texOffs(88, 0).addBox(-4.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
         .texOffs(14, 26).addBox(-3.5F, 1.5F, -3.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
         .texOffs(30, 26).addBox(-4.0F, 4.0F, -3.0F, 4.0F, 2.0F, 5.0F, new CubeDeformation(0.15F)),
         PartPose.offset(0.0F, -6.0F, 0.0F));
      root.addOrReplaceChild("left_leg", CubeListBuilder.create()
         .texOffs(104, 0).addBox(0.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
         .texOffs(22, 26).addBox(0.5F, 1.5F, -3.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.05F))
         .texOffs(48, 26).addBox(0.0F, 4.0F, -3.0F, 4.0F, 2.0F, 5.0F, new CubeDeformation(0.2F)),
         PartPose.offset(0.0F, -6.0F, 0.0F));

      // The quiver is offset to z 4.5, behind the body cube, which ends at z 3. It is rotated
      // -0.22 rad about x and -0.42 rad about z. The second cube covers the top unit of the main
      // cube, grown by 0.3, to form a rim at its mouth.
      PartDefinition quiver = body.addOrReplaceChild("quiver", CubeListBuilder.create()
         .texOffs(0, 14).addBox(-2.0F, -6.0F, -1.5F, 4.0F, 9.0F, 3.0F)
         .texOffs(14, 14).addBox(-2.0F, -6.0F, -1.5F, 4.0F, 1.0F, 3.0F, new CubeDeformation(0.3F)),
         PartPose.offsetAndRotation(-1.5F, -3.0F, 4.5F, -0.22F, 0.0F, -0.42F));
      // The shaft runs from y -3 to 0, and the fletching fills y -6 to -3 above it. Each flat
      // plane has a single face. The North and South planes sit 0.1 apart and share a texture, and
      // so do the West and East planes, so each side of the fins is drawn once.
      quiver.addOrReplaceChild("arrow_1", CubeListBuilder.create()
         .texOffs(66, 26).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F)
         .texOffs(70, 26).addBox(-1.5F, -6.0F, -0.05F, 3.0F, 3.0F, 0.0F, EnumSet.of(Direction.NORTH))
         .texOffs(70, 26).addBox(-1.5F, -6.0F, 0.05F, 3.0F, 3.0F, 0.0F, EnumSet.of(Direction.SOUTH))
         .texOffs(76, 26).addBox(-0.05F, -6.0F, -1.5F, 0.0F, 3.0F, 3.0F, EnumSet.of(Direction.WEST))
         .texOffs(76, 26).addBox(0.05F, -6.0F, -1.5F, 0.0F, 3.0F, 3.0F, EnumSet.of(Direction.EAST)),
         PartPose.offsetAndRotation(-1.1F, -5.0F, -0.3F, 0.12F, 0.3F, -0.3F));
      // Same shape as arrow_1, with its texture regions 16 pixels further along u and a different
      // pose in the quiver.
      quiver.addOrReplaceChild("arrow_2", CubeListBuilder.create()
         .texOffs(82, 26).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F)
         .texOffs(86, 26).addBox(-1.5F, -6.0F, -0.05F, 3.0F, 3.0F, 0.0F, EnumSet.of(Direction.NORTH))
         .texOffs(86, 26).addBox(-1.5F, -6.0F, 0.05F, 3.0F, 3.0F, 0.0F, EnumSet.of(Direction.SOUTH))
         .texOffs(92, 26).addBox(-0.05F, -6.0F, -1.5F, 0.0F, 3.0F, 3.0F, EnumSet.of(Direction.WEST))
         .texOffs(92, 26).addBox(0.05F, -6.0F, -1.5F, 0.0F, 3.0F, 3.0F, EnumSet.of(Direction.EAST)),
         PartPose.offsetAndRotation(1.1F, -5.5F, 0.1F, -0.1F, 0.6F, 0.3F));
      // Same shape again, another 16 pixels along u, turned 1.1 rad about y.
      quiver.addOrReplaceChild("arrow_3", CubeListBuilder.create()
         .texOffs(98, 26).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F)
         .texOffs(102, 26).addBox(-1.5F, -6.0F, -0.05F, 3.0F, 3.0F, 0.0F, EnumSet.of(Direction.NORTH))
         .texOffs(102, 26).addBox(-1.5F, -6.0F, 0.05F, 3.0F, 3.0F, 0.0F, EnumSet.of(Direction.SOUTH))
         .texOffs(108, 26).addBox(-0.05F, -6.0F, -1.5F, 0.0F, 3.0F, 3.0F, EnumSet.of(Direction.WEST))
         .texOffs(108, 26).addBox(0.05F, -6.0F, -1.5F, 0.0F, 3.0F, 3.0F, EnumSet.of(Direction.EAST)),
         PartPose.offsetAndRotation(0.0F, -4.5F, 0.5F, -0.4F, 1.1F, 0.0F));

      // Must match the texture size the texOffs values assume. The furthest region, the arm band
      // at u 112 with cube size 3x2x4, spans 2*(3+4) = 14 pixels and ends at u 126.
      return LayerDefinition.create(mesh, 128, 64);
   }
}
