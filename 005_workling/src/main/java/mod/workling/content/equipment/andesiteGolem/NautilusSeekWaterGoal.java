package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** On land, the abyssal golem walks back into the nearest water of its work area. */
public class NautilusSeekWaterGoal extends Goal {
	static final int SEARCH = 12;
	static final int GIVE_UP_TICKS = 300;

	private final NautilusAbyssalGolem golem;
	@Nullable
	private BlockPos water;
	private int ticks;

	public NautilusSeekWaterGoal(NautilusAbyssalGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		// Looked for once a second, not every tick.
		if (golem.tickCount % 20 != 0 || golem.isInWater() || golem.getChest() == null || golem.isAsleep() || golem.wantsRest())
			return false;
		water = nearestWater();
		return water != null;
	}

	@Nullable
	private BlockPos nearestWater() {
		BlockPos feet = golem.blockPosition();
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos pos : BlockPos.betweenClosed(feet.offset(-SEARCH, -4, -SEARCH), feet.offset(SEARCH, 2, SEARCH))) {
			double d = golem.distanceToSqr(Vec3.atCenterOf(pos));
			if (d < bestDistance && golem.inWorkArea(pos) && golem.level().isLoaded(pos)
				&& golem.level().getFluidState(pos).isSourceOfType(Fluids.WATER)) {
				best = pos.immutable();
				bestDistance = d;
			}
		}
		return best;
	}

	@Override
	public boolean canContinueToUse() {
		return water != null && !golem.isInWater() && ticks < GIVE_UP_TICKS && !golem.wantsRest();
	}

	// The path ends in the water cell itself: one block short would leave the golem on the bank.
	@Override
	public void start() {
		ticks = 0;
		golem.getNavigation().moveTo(golem.getNavigation().createPath(water, 0), 1);
	}

	@Override
	public void tick() {
		if (++ticks % 20 == 0 && golem.getNavigation().isDone())
			golem.getNavigation().moveTo(golem.getNavigation().createPath(water, 0), 1);
	}

	@Override
	public void stop() {
		water = null;
		golem.getNavigation().stop();
	}
}
