package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

import org.jetbrains.annotations.Nullable;

/**
 * A golem that finds itself in water walks out to the nearest dry standing spot, preferring spots
 * toward its chest. Unless made to leave even while fighting, a golem with a target stays.
 */
public class GolemLeaveWaterGoal extends Goal {
	static final int SEARCH = 8;

	private final AndesiteGolem golem;
	private final boolean evenWhenFighting;
	@Nullable private BlockPos shore;

	public GolemLeaveWaterGoal(AndesiteGolem golem) {
		this(golem, false);
	}

	public GolemLeaveWaterGoal(AndesiteGolem golem, boolean evenWhenFighting) {
		this.golem = golem;
		this.evenWhenFighting = evenWhenFighting;
		setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
	}

	@Override
	public boolean canUse() {
		if (!golem.isInWater() || golem.isAsleep() || (!evenWhenFighting && golem.getTarget() != null)) return false;
		shore = findShore();
		return shore != null;
	}

	@Override
	public boolean canContinueToUse() {
		return golem.isInWater() && shore != null && !golem.getNavigation().isDone();
	}

	@Override
	public void start() {
		golem.getNavigation().moveTo(shore.getX() + 0.5, shore.getY(), shore.getZ() + 0.5, 1.0);
	}

	@Override
	public void stop() {
		shore = null;
	}

	/** The closest dry spot within SEARCH; the distance to the chest breaks ties. */
	@Nullable
	private BlockPos findShore() {
		BlockPos feet = golem.blockPosition(), home = golem.getChestPos();
		BlockPos best = null;
		double bestScore = Double.MAX_VALUE;
		for (int dx = -SEARCH; dx <= SEARCH; dx++)
			for (int dz = -SEARCH; dz <= SEARCH; dz++)
				for (int dy = -2; dy <= 3; dy++) {
					BlockPos pos = feet.offset(dx, dy, dz);
					if (!GolemRestRules.standable(golem.level(), pos) || !golem.level().getFluidState(pos).isEmpty()) continue;
					double score = pos.distSqr(feet) + (home == null ? 0 : pos.distSqr(home) * 0.01);
					if (score < bestScore) {
						bestScore = score;
						best = pos;
					}
				}
		return best;
	}
}
