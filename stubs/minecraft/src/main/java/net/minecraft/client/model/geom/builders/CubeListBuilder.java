// Stand-in for the game's builder of a model part's boxes.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;

public class CubeListBuilder {
	private final List<CubeDefinition> cubes = new ArrayList<>();
	private int texU, texV;

	public static CubeListBuilder create() {
		return new CubeListBuilder();
	}

	public CubeListBuilder texOffs(int u, int v) {
		texU = u;
		texV = v;
		return this;
	}

	public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
		return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
	}

	public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
		// Boxes here carry no mirror flag or texture scale, unlike the game's box definitions.
		cubes.add(new CubeDefinition(x, y, z, width, height, depth, texU, texV, deformation, EnumSet.allOf(Direction.class)));
		return this;
	}

	public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, Set<Direction> faces) {
		cubes.add(new CubeDefinition(x, y, z, width, height, depth, texU, texV, CubeDeformation.NONE, Set.copyOf(faces)));
		return this;
	}

	public List<CubeDefinition> getCubes() {
		return List.copyOf(cubes);
	}
}
