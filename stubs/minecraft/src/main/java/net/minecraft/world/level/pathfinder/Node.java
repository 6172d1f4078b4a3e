// Stand-in for the game's path node: a block cell on a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
	public final int x, y, z;

	public Node(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos asBlockPos() {
		return new BlockPos(x, y, z);
	}

	public float distanceTo(BlockPos pos) {
		float dx = pos.getX() - x, dy = pos.getY() - y, dz = pos.getZ() - z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
