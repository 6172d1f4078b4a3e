// Stand-in for the game's look control: turns the head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ;
	protected boolean looking;

	public LookControl(Mob mob) {
		this.mob = mob;
	}

	public void setLookAt(double x, double y, double z) {
		wantedX = x;
		wantedY = y;
		wantedZ = z;
		looking = true;
	}

	/**
	 * Turn limits are ignored: tick snaps head yaw and never sets pitch, unlike the game's gradual
	 * turn.
	 */
	public void setLookAt(double x, double y, double z, float yMax, float xMax) {
		setLookAt(x, y, z);
	}

	public void setLookAt(Vec3 v) {
		setLookAt(v.x, v.y, v.z);
	}

	public void setLookAt(Entity entity, float yMax, float xMax) {
		setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
	}

	public void setLookAt(Entity entity) {
		setLookAt(entity, 10, 10);
	}

	public void tick() {
		if (!looking)
			return;
		looking = false;
		mob.setYHeadRot((float) (Math.toDegrees(Math.atan2(wantedZ - mob.getZ(), wantedX - mob.getX())) - 90));
	}
}
