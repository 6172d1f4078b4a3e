// Stand-in for the game's block box: inclusive minimum and maximum corners.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public class BoundingBox {
	private final int minX, minY, minZ, maxX, maxY, maxZ;

	public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	public static BoundingBox fromCorners(Vec3i a, Vec3i b) {
		return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
	}

	public int minX() { return minX; }
	public int minY() { return minY; }
	public int minZ() { return minZ; }
	public int maxX() { return maxX; }
	public int maxY() { return maxY; }
	public int maxZ() { return maxZ; }

	public int getXSpan() { return maxX - minX + 1; }
	public int getYSpan() { return maxY - minY + 1; }
	public int getZSpan() { return maxZ - minZ + 1; }

	/** The box grown to hold the position too. */
	public BoundingBox encapsulate(Vec3i p) {
		// Returns a new box and leaves this one unchanged, whereas the game's encapsulate grows
		// this box in place and returns it.
		return new BoundingBox(Math.min(minX, p.getX()), Math.min(minY, p.getY()), Math.min(minZ, p.getZ()),
			Math.max(maxX, p.getX()), Math.max(maxY, p.getY()), Math.max(maxZ, p.getZ()));
	}

	public boolean isInside(Vec3i p) {
		return p.getX() >= minX && p.getX() <= maxX && p.getY() >= minY && p.getY() <= maxY
			&& p.getZ() >= minZ && p.getZ() <= maxZ;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ
			&& b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
	}

	@Override
	public int hashCode() {
		return ((minX * 31 + minY) * 31 + minZ) * 31 + maxX + 17 * maxY + 7 * maxZ;
	}

	@Override
	public String toString() {
		return "BoundingBox{" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "}";
	}
}
