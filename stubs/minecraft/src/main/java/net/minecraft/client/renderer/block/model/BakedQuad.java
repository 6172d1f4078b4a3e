// Stand-in for the game's baked quad: its four corners in the block's unit cell and the side it faces.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public record BakedQuad(Direction direction, float[] positions) {
	/** the whole face of the unit cube on that side, corners counter-clockwise seen from outside */
	public static BakedQuad face(Direction side) {
		int axis = side.getAxis().ordinal();
		boolean positive = side.getStepX() + side.getStepY() + side.getStepZ() > 0;
		int[][] corners = positive ? new int[][] { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } } : new int[][] { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
		float[] positions = new float[12];
		for (int i = 0; i < 4; i++) {
			positions[i * 3 + axis] = positive ? 1 : 0;
			positions[i * 3 + (axis + 1) % 3] = corners[i][0];
			positions[i * 3 + (axis + 2) % 3] = corners[i][1];
		}
		return new BakedQuad(side, positions);
	}
}
