/*
 * An idle golem with a chest now and then walks to a random dry, standable cell near that chest.
 * canUse rolls the chance, then tries up to ten random cells and hands the first reachable one to
 * the navigation. The walk lasts until the path is done or the golem sleeps or wants rest. stop()
 * halts the navigation so no leftover path keeps it moving.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/** Now and then an idle golem strolls to a random spot within IDLE_RADIUS of its chest. */
public class AndesiteGolemStrollGoal extends Goal {
	/** One start in this many ticks, on average. */
	static final int CHANCE = 120;
	static final double SPEED = 0.8;

	private final AndesiteGolem golem;

	public AndesiteGolemStrollGoal(AndesiteGolem golem) {
		this.golem = golem;
		// Only the MOVE flag is claimed, so the stroll competes with other movement goals.
		setFlags(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		BlockPos home = golem.getChestPos();
		// The cheap checks come before the random roll, so a golem with no chest, asleep or
		// wanting rest never strolls.
		if (home == null || golem.isAsleep() || golem.wantsRest() || golem.getRandom().nextInt(CHANCE) != 0) return false;
		for (int tries = 0; tries < 10; tries++) {
			int r = AndesiteGolem.IDLE_RADIUS;
			// Each axis offset is drawn from a range of -r to r around the chest, and the height
			// from -2 to 2. For example, nextInt(5) - 2 with a draw of 0 gives -2.
			BlockPos pos = home.offset(golem.getRandom().nextInt(2 * r + 1) - r, golem.getRandom().nextInt(5) - 2,
					golem.getRandom().nextInt(2 * r + 1) - r);
			// moveTo returns false when it finds no path, so an unreachable cell just costs one of
			// the ten tries.
			if (GolemRestRules.standable(golem.level(), pos) && golem.level().getFluidState(pos).isEmpty()
					&& golem.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, SPEED))
				return true;
		}
		return false;
	}

	@Override
	public boolean canContinueToUse() {
		return !golem.getNavigation().isDone() && !golem.isAsleep() && !golem.wantsRest();
	}

	@Override
	public void stop() {
		golem.getNavigation().stop();
	}
}
