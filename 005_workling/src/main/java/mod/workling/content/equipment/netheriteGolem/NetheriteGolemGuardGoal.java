package mod.workling.content.equipment.netheriteGolem;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/** With nothing to fight, the golem walks its round of linked torches, pausing at each. */
public class NetheriteGolemGuardGoal extends Goal {
	private static final double REACH = 2.5;
	private static final int PAUSE_TICKS = 100, GIVE_UP_TICKS = 600;

	private final NetheriteGolem golem;
	private int index, waited, travelled;

	public NetheriteGolemGuardGoal(NetheriteGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		return golem.getTarget() == null && !golem.isAsleep() && !golem.wantsRest() && !golem.inPreservation()
				&& !golem.patrolTorches().isEmpty();
	}

	@Override
	public void start() {
		waited = travelled = 0;
	}

	@Override
	public void stop() {
		golem.getNavigation().stop();
	}

	@Override
	public void tick() {
		List<BlockPos> torches = golem.patrolTorches();
		if (torches.isEmpty()) return;
		BlockPos torch = torches.get(Math.floorMod(index, torches.size()));
		if (golem.position().distanceTo(Vec3.atCenterOf(torch)) <= REACH || ++travelled > GIVE_UP_TICKS) {
			// At the torch (or unable to reach it): wait, then go on to the next one.
			golem.getNavigation().stop();
			if (++waited >= PAUSE_TICKS) {
				index = Math.floorMod(index + 1, torches.size());
				waited = travelled = 0;
			}
		} else if (travelled % 20 == 1 || golem.getNavigation().isDone()) {
			golem.getNavigation().moveTo(torch.getX() + 0.5, torch.getY(), torch.getZ() + 0.5, 1.0);
		}
	}
}
