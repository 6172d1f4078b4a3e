// Stand-in for the game's math helpers.
package net.minecraft.util;

public class Mth {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180);
	public static final float HALF_PI = (float) (Math.PI / 2);

	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}

	/** The angle from current turned toward target by at most step degrees, the short way round. */
	public static float approachDegrees(float current, float target, float step) {
		float diff = (float) Math.IEEEremainder(target - current, 360.0);
		return current + Math.clamp(diff, -step, step);
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static float sin(double value) {
		return (float) Math.sin(value);
	}

	public static float cos(double value) {
		return (float) Math.cos(value);
	}

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
