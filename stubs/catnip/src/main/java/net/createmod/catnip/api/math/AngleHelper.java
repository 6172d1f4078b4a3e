// Stand-in for the library's angle helper: degrees to radians, and the angles that turn an upward vector to face a direction.
package net.createmod.catnip.api.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
	private AngleHelper() {
	}

	public static float rad(double degrees) {
		return (float) Math.toRadians(degrees);
	}

	/** The turn about X that tips up to the direction's height: 0 for up, 180 for down, 90 for a horizontal one. */
	public static float verticalAngle(Direction direction) {
		return direction == Direction.UP ? 0 : direction == Direction.DOWN ? 180 : 90;
	}

	/** The turn about Y that brings south to the direction: 0 for south, 90 for east, 180 for north, 270 for west; 0 for up and down. */
	public static float horizontalAngle(Direction direction) {
		return switch (direction) {
			case EAST -> 90;
			case NORTH -> 180;
			case WEST -> 270;
			default -> 0;
		};
	}
}
