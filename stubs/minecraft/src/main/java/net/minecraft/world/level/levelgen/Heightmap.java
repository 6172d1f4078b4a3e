// Stand-in for the game's height maps: the height of a column's topmost block.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
	private Heightmap() {}

	public enum Types {
		/** Above the topmost block that is not air. */
		WORLD_SURFACE
	}
}
