// Stand-in for the game's whole model mesh: one root part.
package net.minecraft.client.model.geom.builders;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
	private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

	public PartDefinition getRoot() {
		return root;
	}

	/** Changes the root's pose, e.g. to move the whole model. */
	public MeshDefinition transformed(UnaryOperator<PartPose> transform) {
		root.setPose(transform.apply(root.pose()));
		return this;
	}
}
