package mod.workling.content.equipment.archerGolem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/** On duty with nothing to shoot, the archer walks to its watch post and stays there. */
public class BrassArcherWatchGoal extends Goal {
	private final BrassArcherGolem golem;
	private int repath;

	public BrassArcherWatchGoal(BrassArcherGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	/** Room to stand at pos, on sturdy floor. */
	public static boolean safeFloor(BrassArcherGolem golem, BlockPos pos) {
		Level level = golem.level();
		BlockPos below = pos.below();
		return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
				&& level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
				&& level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty();
	}

	@Override
	public boolean canUse() {
		return golem.onDuty() && !golem.isAsleep() && golem.getTarget() == null
				&& golem.watchPost() != null && !golem.atWatchPost();
	}

	@Override
	public void start() {
		repath = 0;
	}

	@Override
	public void stop() {
		golem.getNavigation().stop();
	}

	@Override
	public void tick() {
		BlockPos post = golem.watchPost();
		if (post == null || --repath > 0) return;
		// Repaths once a second, so a post moved meanwhile is followed.
		repath = 20;
		golem.getNavigation().moveTo(post.getX() + 0.5, post.getY(), post.getZ() + 0.5, 1.0);
	}
}
