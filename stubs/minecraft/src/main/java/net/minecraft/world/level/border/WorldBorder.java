// Stand-in for the game's world border: the square the level may be used in, centred on the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private final double size = 59_999_968;

	public boolean isWithinBounds(BlockPos pos) {
		return Math.abs(pos.getX() + 0.5) < size / 2 && Math.abs(pos.getZ() + 0.5) < size / 2;
	}
}
