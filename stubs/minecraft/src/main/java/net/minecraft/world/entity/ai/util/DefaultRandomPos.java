// Stand-in for the game's random walk targets: a standable spot picked at random.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
	/** A standable spot within the ranges that lies farther from the point than the mob is; null after ten misses. */
	public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
		Level level = mob.level();
		double now = mob.position().distanceToSqr(awayFrom);
		for (int i = 0; i < 10; i++) {
			BlockPos pos = mob.blockPosition().offset(mob.getRandom().nextInt(2 * horizontal + 1) - horizontal,
					mob.getRandom().nextInt(2 * vertical + 1) - vertical, mob.getRandom().nextInt(2 * horizontal + 1) - horizontal);
			Vec3 spot = Vec3.atBottomCenterOf(pos);
			if (spot.distanceToSqr(awayFrom) <= now) continue;
			if (level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
					&& level.getBlockState(pos).getCollisionShape(level, pos).isEmpty())
				return spot;
		}
		return null;
	}
}
