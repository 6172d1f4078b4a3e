// Stand-in for the game's kinds of path a mob looks for.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
	LAND, WATER, AIR
}
