/*
 * While the golem is in water, has no target and wants to be active, this goal fires on about one
 * roll in forty and swims it toward a random water source within its work area. The swim lasts
 * until the golem is within two blocks of the point, leaves the water, gains a target or 200 ticks
 * pass. stop clears the point, so the next canUse draws a fresh one.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * While idle in the water, the abyssal golem swims between random points of the water volume of
 * its work area, down to the depth it fights at.
 */
public class NautilusVolumePatrolGoal extends Goal {
	static final int TRIES = 10;
	static final int PATROL_TICKS = 200;
	static final double ARRIVED_SQR = 2.0 * 2.0;

	private final NautilusAbyssalGolem golem;
	@Nullable
	private BlockPos point;
	private int ticks;

	public NautilusVolumePatrolGoal(NautilusAbyssalGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (!golem.isInWater() || golem.getTarget() != null || !golem.wantsActive() || golem.getRandom().nextInt(40) != 0)
			return false;
		point = randomWater();
		return point != null;
	}

	@Nullable
	private BlockPos randomWater() {
		BlockPos home = golem.getChestPos();
		int r = NautilusAbyssalGolem.WORK_RADIUS;
		for (int i = 0; i < TRIES; i++) {
			// X and Z offsets run from -r to r (for r = 8, nextInt(17) - 8 gives -8..8), while Y
			// only goes down from the chest, 0 to DEPTH.
			BlockPos pos = home.offset(golem.getRandom().nextInt(2 * r + 1) - r,
				-golem.getRandom().nextInt(AbyssalWaterArea.DEPTH + 1), golem.getRandom().nextInt(2 * r + 1) - r);
			if (golem.inWorkArea(pos) && golem.level().isLoaded(pos) && golem.level().getFluidState(pos).isSourceOfType(Fluids.WATER))
				return pos;
		}
		// After TRIES misses the goal does not start this time and waits for a later roll.
		return null;
	}

	@Override
	public boolean canContinueToUse() {
		return point != null && ticks < PATROL_TICKS && golem.isInWater() && golem.getTarget() == null
			&& golem.distanceToSqr(Vec3.atCenterOf(point)) > ARRIVED_SQR;
	}

	@Override
	public void start() {
		ticks = 0;
		golem.getNavigation().moveTo(point.getX() + 0.5, point.getY() + 0.5, point.getZ() + 0.5, 1);
	}

	@Override
	public void tick() {
		ticks++;
		// Once navigation has finished or given up short of the point, swimToward keeps nudging
		// the golem toward it.
		if (golem.getNavigation().isDone())
			golem.swimToward(Vec3.atCenterOf(point), 0.02);
	}

	@Override
	public void stop() {
		point = null;
		golem.getNavigation().stop();
	}
}
