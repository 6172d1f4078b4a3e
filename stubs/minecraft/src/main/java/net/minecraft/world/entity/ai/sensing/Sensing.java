// Stand-in for the game's mob senses: whether a straight line from eye to eye passes no colliding block.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
	private final Mob mob;

	public Sensing(Mob mob) {
		this.mob = mob;
	}

	public boolean hasLineOfSight(Entity target) {
		if (target.level() != mob.level())
			return false;
		Vec3 from = mob.getEyePosition(), to = target.getEyePosition();
		double length = from.distanceTo(to);
		BlockPos start = BlockPos.containing(from.x, from.y, from.z), end = BlockPos.containing(to.x, to.y, to.z);
		// Samples the line every quarter block and ignores the blocks holding either eye, where
		// the game traces an exact ray.
		for (double d = 0; d < length; d += 0.25) {
			Vec3 at = from.add(to.subtract(from).scale(d / length));
			BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
			if (!pos.equals(start) && !pos.equals(end) && !mob.level().getBlockState(pos).getCollisionShape(mob.level(), pos).isEmpty())
				return false;
		}
		return true;
	}
}
