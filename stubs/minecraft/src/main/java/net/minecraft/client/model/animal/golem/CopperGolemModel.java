// Stand-in for the game's copper golem model: a body with head and arms, and two legs; the head follows the look, the legs swing with the walk.
package net.minecraft.client.model.animal.golem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.CopperGolemRenderState;

public class CopperGolemModel extends EntityModel<CopperGolemRenderState> {
	private final ModelPart body, head, rightLeg, leftLeg;

	public CopperGolemModel(ModelPart root) {
		super(root);
		body = root.getChild("body");
		head = body.getChild("head");
		rightLeg = root.getChild("right_leg");
		leftLeg = root.getChild("left_leg");
	}

	public ModelPart getHead() {
		return head;
	}

	@Override
	public void setupAnim(CopperGolemRenderState state) {
		body.xRot = body.yRot = body.zRot = 0;
		head.yRot = state.yRot * ((float) Math.PI / 180F);
		head.xRot = state.xRot * ((float) Math.PI / 180F);
		float swing = (float) Math.cos(state.walkAnimationPos * 0.6662F) * 1.4F * state.walkAnimationSpeed;
		rightLeg.xRot = swing;
		leftLeg.xRot = -swing;
	}
}
