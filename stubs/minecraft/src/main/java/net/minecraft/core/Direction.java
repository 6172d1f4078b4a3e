// Stand-in for the game's six directions.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

	private final int x;
	private final int y;
	private final int z;

	Direction(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getStepX() {
		return x;
	}

	public int getStepY() {
		return y;
	}

	public int getStepZ() {
		return z;
	}

	public Direction getOpposite() {
		return switch (this) {
			case DOWN -> UP;
			case UP -> DOWN;
			case NORTH -> SOUTH;
			case SOUTH -> NORTH;
			case WEST -> EAST;
			case EAST -> WEST;
		};
	}

	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	/** The yaw looking this way: south 0, west 90, north 180, east 270. */
	public float toYRot() {
		// UP and DOWN give 0 here, while the game gives 270 for them.
		return this == SOUTH ? 0 : this == WEST ? 90 : this == NORTH ? 180 : this == EAST ? 270 : 0;
	}

	/** The horizontal direction of a yaw in degrees: 0 is south, 90 west, 180 north, 270 east. */
	public static Direction fromYRot(double yRot) {
		return new Direction[] {SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yRot / 90 + 0.5) & 3];
	}

	public final Direction m_122424_() {
		return getOpposite();
	}

	public final Direction m_122427_() {
		return getClockWise();
	}

	public final Direction m_122428_() {
		return getCounterClockWise();
	}

	public Direction getCounterClockWise() {
		return getClockWise().getOpposite();
	}

	public String getName() {
		return name().toLowerCase();
	}

	@Override
	public String getSerializedName() {
		return getName();
	}

	public Axis getAxis() {
		return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
	}

	/** The four horizontal directions, or the two vertical ones. */
	public enum Plane implements Iterable<Direction> {
		HORIZONTAL, VERTICAL;

		@Override
		public java.util.Iterator<Direction> iterator() {
			// Yields values() order (horizontal north, south, west, east; vertical down, up),
			// unlike the game's north, east, south, west and up, down.
			return java.util.Arrays.stream(Direction.values()).filter(d -> (d.getAxis() == Axis.Y) == (this == VERTICAL)).iterator();
		}
	}

	public enum Axis implements StringRepresentable {
		X, Y, Z;

		@Override
		public String getSerializedName() {
			return name().toLowerCase();
		}
	}
}
