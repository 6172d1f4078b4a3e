// Stand-in for the game's swimming move control: it steers the mob through water toward the wanted spot in all three axes, turning at most so far a tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SmoothSwimmingMoveControl extends MoveControl {
	private final int maxTurnY;
	private final float inWaterSpeedModifier;
	private final float outsideWaterSpeedModifier;

	public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier, float outsideWaterSpeedModifier,
			boolean applyGravity) {
		super(mob);
		this.maxTurnY = maxTurnY;
		this.inWaterSpeedModifier = inWaterSpeedModifier;
		this.outsideWaterSpeedModifier = outsideWaterSpeedModifier;
	}

	@Override
	public void tick() {
		if (!hasWanted)
			return;
		hasWanted = false;
		double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
		double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (dist < 1.0E-4)
			return;
		mob.setYRot(Mth.approachDegrees(mob.getYRot(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90, maxTurnY));
		double step = Math.min(dist, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier
				* (mob.isInWater() ? inWaterSpeedModifier : outsideWaterSpeedModifier));
		mob.setPos(mob.getX() + dx / dist * step, mob.getY() + dy / dist * step, mob.getZ() + dz / dist * step);
	}
}
