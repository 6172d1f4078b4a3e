// Stand-in for the game's move control: walks the mob straight toward a wanted position at its speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ, speedModifier;
	protected boolean hasWanted;

	public MoveControl(Mob mob) {
		this.mob = mob;
	}

	public void setWantedPosition(double x, double y, double z, double speed) {
		wantedX = x;
		wantedY = y;
		wantedZ = z;
		speedModifier = speed;
		hasWanted = true;
	}

	public boolean hasWanted() {
		return hasWanted;
	}

	public void tick() {
		if (!hasWanted)
			return;
		hasWanted = false;
		double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
		double dist = Math.sqrt(dx * dx + dz * dz);
		double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
		if (dist > 1.0E-4) {
			double move = Math.min(step, dist);
			mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90));
			mob.setPos(mob.getX() + dx / dist * move, mob.getY(), mob.getZ() + dz / dist * move);
		}
		// Steps up or down to the wanted height when the cell is reached, at most a block a tick either way;
		// up only from the ground, water, a ladder or a step it walked into, so nothing lifts a falling mob.
		if (Math.abs(dy) > 1.0E-4 && (dist <= step + 0.5 || mob.isInWater())
			&& (dy < 0 || mob.onGround() || mob.isInWater() || mob.onClimbable()
				|| !mob.level().getBlockState(mob.blockPosition()).getCollisionShape(mob.level(), mob.blockPosition()).isEmpty()))
			mob.setPos(mob.getX(), dy > 0 ? Math.min(wantedY, mob.getY() + Math.max(1, step)) : Math.max(wantedY, mob.getY() - Math.max(1, step)), mob.getZ());
	}
}
