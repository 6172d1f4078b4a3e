// Stand-in for the game's dimension type: here only whether daylight reaches the dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight) {
	public static final DimensionType OVERWORLD = new DimensionType(true);
	public static final DimensionType NO_SKY = new DimensionType(false);
}
