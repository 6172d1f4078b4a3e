// Stand-in for the game's definition of one model box: origin, size, texture offset, growth and faces shown.
package net.minecraft.client.model.geom.builders;

import java.util.Set;

import net.minecraft.core.Direction;

public record CubeDefinition(float x, float y, float z, float width, float height, float depth, int texU, int texV,
		CubeDeformation deformation, Set<Direction> faces) {
}
