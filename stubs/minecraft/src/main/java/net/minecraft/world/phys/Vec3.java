// Stand-in for the game's position or motion vector.
package net.minecraft.world.phys;

public class Vec3 {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 add(Vec3 o) {
		return new Vec3(x + o.x, y + o.y, z + o.z);
	}

	public static final com.mojang.serialization.Codec<Vec3> CODEC = com.mojang.serialization.Codec.of();

	/** Turned about the vertical axis by the angle in radians. */
	public Vec3 yRot(float angle) {
		double c = Math.cos(angle), s = Math.sin(angle);
		return new Vec3(x * c + z * s, y, z * c - x * s);
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	public Vec3 subtract(Vec3 o) {
		return new Vec3(x - o.x, y - o.y, z - o.z);
	}

	public Vec3 subtract(double dx, double dy, double dz) {
		return new Vec3(x - dx, y - dy, z - dz);
	}

	public Vec3 multiply(double fx, double fy, double fz) {
		return new Vec3(x * fx, y * fy, z * fz);
	}

	public Vec3 scale(double f) {
		return new Vec3(x * f, y * f, z * f);
	}

	public double lengthSqr() {
		return x * x + y * y + z * z;
	}

	public double length() {
		return Math.sqrt(lengthSqr());
	}

	public Vec3 normalize() {
		double l = length();
		return l < 1.0E-5 ? ZERO : scale(1 / l);
	}

	public double distanceToSqr(Vec3 o) {
		return subtract(o).lengthSqr();
	}

	public double distanceToSqr(double ox, double oy, double oz) {
		return distanceToSqr(new Vec3(ox, oy, oz));
	}

	public double distanceTo(Vec3 o) {
		return Math.sqrt(distanceToSqr(o));
	}

	public static Vec3 atCenterOf(net.minecraft.core.BlockPos p) {
		return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
	}

	public static Vec3 atBottomCenterOf(net.minecraft.core.BlockPos p) {
		return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
	}

	/** The unit vector looking along pitch xRot and yaw yRot, in degrees. */
	public static Vec3 directionFromRotation(float xRot, float yRot) {
		double yaw = Math.toRadians(-yRot) - Math.PI, pitch = Math.toRadians(-xRot);
		double cos = -Math.cos(pitch);
		return new Vec3(Math.sin(yaw) * cos, Math.sin(pitch), Math.cos(yaw) * cos);
	}

	public double x() { return x; }

	public double y() { return y; }

	public double z() { return z; }
}
