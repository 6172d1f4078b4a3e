// Stand-in for the game's block position.
package net.minecraft.core;

public class BlockPos extends Vec3i implements Comparable<BlockPos> {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	private int x;
	private int y;
	private int z;

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public final int m_123341_() {
		return getX();
	}

	public final int m_123342_() {
		return getY();
	}

	public final int m_123343_() {
		return getZ();
	}

	public BlockPos offset(Vec3i v) {
		return offset(v.getX(), v.getY(), v.getZ());
	}

	public BlockPos offset(int dx, int dy, int dz) {
		// Always builds a new object, even for a zero offset, where the game returns this same
		// position.
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos relative(Direction direction) {
		return relative(direction, 1);
	}

	public final BlockPos m_121945_(Direction direction) {
		return relative(direction);
	}

	public BlockPos relative(Direction direction, int distance) {
		return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
	}

	public static final com.mojang.serialization.Codec<BlockPos> CODEC = com.mojang.serialization.Codec.of();

	public static BlockPos containing(net.minecraft.world.phys.Vec3 pos) {
		return containing(pos.x, pos.y, pos.z);
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public BlockPos above(int n) {
		return offset(0, n, 0);
	}

	public BlockPos below(int n) {
		return offset(0, -n, 0);
	}

	public BlockPos above() {
		return relative(Direction.UP);
	}

	public BlockPos below() {
		return relative(Direction.DOWN);
	}

	public BlockPos immutable() {
		return this;
	}

	public double distSqr(BlockPos other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	@Override
	public boolean equals(Object o) {
		// Only another BlockPos can be equal here, while in the game a plain Vec3i with the same
		// coordinates also is.
		return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public int compareTo(BlockPos o) {
		return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}

	/** The position packed into one number: 26 bits each for x and z, 12 for y. */
	public long asLong() {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
	}

	public static BlockPos of(long packed) {
		return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	/** Every position in the box between the two corners, x fastest, then y, then z. */
	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		// Builds every position up front as a fresh immutable one, unlike the game, which iterates
		// lazily and hands out one reused mutable position.
		java.util.List<BlockPos> all = new java.util.ArrayList<>();
		for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++)
			for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
				for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++)
					all.add(new BlockPos(x, y, z));
		return all;
	}

	public static Iterable<BlockPos> betweenClosed(int x1, int y1, int z1, int x2, int y2, int z2) {
		return betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2));
	}

	public BlockPos east(int n) {
		return offset(n, 0, 0);
	}

	public BlockPos south(int n) {
		return offset(0, 0, n);
	}

	public BlockPos north(int n) {
		return offset(0, 0, -n);
	}

	public BlockPos west(int n) {
		return offset(-n, 0, 0);
	}

	public BlockPos north() {
		return north(1);
	}

	public BlockPos south() {
		return south(1);
	}

	public BlockPos east() {
		return east(1);
	}

	public BlockPos west() {
		return west(1);
	}

	public BlockPos subtract(Vec3i v) {
		return offset(-v.getX(), -v.getY(), -v.getZ());
	}

	public String toShortString() {
		return getX() + ", " + getY() + ", " + getZ();
	}

	public boolean closerThan(BlockPos other, double distance) {
		return distSqr(other) < distance * distance;
	}

	public BlockPos atY(int y) {
		return new BlockPos(x, y, z);
	}

	public MutableBlockPos mutable() {
		return new MutableBlockPos(x, y, z);
	}

	public int distManhattan(Vec3i other) {
		return Math.abs(x - other.getX()) + Math.abs(y - other.getY()) + Math.abs(z - other.getZ());
	}

	/** A position that can be moved; take immutable() to keep it. */
	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		public MutableBlockPos setY(int y) {
			((BlockPos) this).y = y;
			return this;
		}

		public MutableBlockPos set(int x, int y, int z) {
			((BlockPos) this).x = x;
			((BlockPos) this).y = y;
			((BlockPos) this).z = z;
			return this;
		}

		public MutableBlockPos setWithOffset(Vec3i origin, int dx, int dy, int dz) {
			return set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
		}

		public MutableBlockPos setWithOffset(Vec3i origin, Vec3i offset) {
			return setWithOffset(origin, offset.getX(), offset.getY(), offset.getZ());
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(getX(), getY(), getZ());
		}
	}
}
