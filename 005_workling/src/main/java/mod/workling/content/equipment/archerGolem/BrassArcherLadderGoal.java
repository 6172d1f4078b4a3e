package mod.workling.content.equipment.archerGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Climbs ladders on the way up to a post or down from it. A closed trapdoor in the ladder shaft is
 * opened and closed again behind the golem. Takes no flags, so it runs beside the walking goals.
 */
public class BrassArcherLadderGoal extends Goal {
	private static final double CLIMB_SPEED = 0.15;
	private final BrassArcherGolem golem;

	public BrassArcherLadderGoal(BrassArcherGolem golem) {
		this.golem = golem;
	}

	@Override
	public boolean canUse() {
		return climb() != 0;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		int dir = climb();
		if (dir == 0) return;
		BlockPos feet = golem.blockPosition();
		// Going up the trapdoor is just over the head; going down it is the floor.
		BlockPos door = dir > 0 ? feet.above((int) Math.ceil(golem.getBbHeight())) : feet.below();
		BlockState state = golem.level().getBlockState(door);
		if (state.getBlock() instanceof TrapDoorBlock && !state.getValue(TrapDoorBlock.OPEN)) {
			golem.level().setBlock(door, state.setValue(TrapDoorBlock.OPEN, true), 3);
			golem.closeTrapdoorAfterPassing(door);
		}
		if (isLadder(feet) || dir < 0) {
			BlockPos next = golem.getNavigation().getPath().getNextNodePos();
			// Centres on the shaft while climbing.
			golem.setDeltaMovement((next.getX() + 0.5 - golem.getX()) * 0.2, dir * CLIMB_SPEED,
					(next.getZ() + 0.5 - golem.getZ()) * 0.2);
		}
	}

	/** +1 to climb up, -1 to climb down, 0 when the path leads along no ladder here. */
	private int climb() {
		Path path = golem.getNavigation().getPath();
		if (path == null || path.isDone()) return 0;
		BlockPos feet = golem.blockPosition(), next = path.getNextNodePos();
		if (next.getX() != feet.getX() || next.getZ() != feet.getZ()) return 0;
		if (next.getY() > feet.getY() && isLadder(feet)) return 1;
		if (next.getY() < feet.getY() && (isLadder(feet.below()) || isLadder(feet.below(2)))) return -1;
		return 0;
	}

	private boolean isLadder(BlockPos pos) {
		return golem.level().getBlockState(pos).getBlock() instanceof LadderBlock;
	}
}
