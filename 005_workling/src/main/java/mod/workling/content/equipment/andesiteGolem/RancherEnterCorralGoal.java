package mod.workling.content.equipment.andesiteGolem;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Takes the rancher into a corral whose animals need a chore, through its gate: the golem paths to
 * the interior cell nearest to it, and its navigation opens the gate on the way.
 */
public class RancherEnterCorralGoal extends Goal {
	static final int SEARCH_TICKS = 40;
	static final int GIVE_UP_TICKS = 300;

	private final RancherGolem golem;
	@Nullable
	private RancherCorral.Candidate pen;
	@Nullable
	private BlockPos spot;
	private long nextSearch = Long.MIN_VALUE;
	private int ticks;

	public RancherEnterCorralGoal(RancherGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	private boolean available() {
		return golem.getChest() != null && !golem.isAsleep() && !golem.shouldRestAtNight() && golem.getTarget() == null
			&& golem.getState() == CopperGolemState.IDLE && !GolemCrimsiteShutdownGoal.requested(golem);
	}

	@Override
	public boolean canUse() {
		long now = golem.level().getGameTime();
		if (now < nextSearch || !available())
			return false;
		nextSearch = now + SEARCH_TICKS;
		RancherCorral.Candidate here = golem.currentCorral();
		if (here != null && RancherAnimalGoal.hasWork(golem, here))
			return false;
		for (RancherCorral.Candidate candidate : golem.corrals()) {
			if (candidate.equals(here) || !RancherAnimalGoal.hasWork(golem, candidate))
				continue;
			BlockPos cell = candidate.interior().stream()
				.min(Comparator.comparingDouble(p -> golem.distanceToSqr(Vec3.atBottomCenterOf(p)))).orElse(null);
			Path path = cell == null ? null : golem.getNavigation().createPath(cell, 0);
			if (path != null && path.canReach()) {
				pen = candidate;
				spot = cell;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canContinueToUse() {
		return pen != null && ticks < GIVE_UP_TICKS && available() && !RancherCorral.standingIn(pen, golem);
	}

	@Override
	public void start() {
		ticks = 0;
		walkIn();
	}

	@Override
	public void tick() {
		if (++ticks % 20 == 0 && golem.getNavigation().isDone() && spot != null)
			walkIn();
	}

	/** Paths into the cell itself: a path that only comes within a block could end in the gate, outside the pen. */
	private void walkIn() {
		golem.getNavigation().moveTo(golem.getNavigation().createPath(spot, 0), 0.9);
	}

	@Override
	public void stop() {
		pen = null;
		spot = null;
		golem.getNavigation().stop();
	}
}
