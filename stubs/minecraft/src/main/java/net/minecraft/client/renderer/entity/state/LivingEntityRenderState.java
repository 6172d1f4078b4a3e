// Stand-in for the game's per-frame state of a living entity: its age and where it looks.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
	public float ageInTicks, yRot, xRot, bodyRot, walkAnimationPos, walkAnimationSpeed;
}
