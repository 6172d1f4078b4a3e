// Stand-in for the game's face shading: how bright a face looks by the side it faces.
package net.minecraft.world.level;

import net.minecraft.core.Direction;

public record CardinalLighting(float down, float up, float sides) {
	/** lit from above */
	public static final CardinalLighting DEFAULT = new CardinalLighting(0.5F, 1.0F, 0.75F);

	public float byFace(Direction face) {
		return face == Direction.DOWN ? down : face == Direction.UP ? up : sides;
	}
}
