package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import mod.workling.content.equipment.golemTorch.GolemTorchBlock;
import mod.workling.content.equipment.golemTorch.GolemTorches;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * A crimsite torch standing next to a golem chest shuts its golem down: the golem stops where it
 * is and does nothing while the torch stays. Redstone chests stop powering for the same reason.
 */
public class GolemCrimsiteShutdownGoal extends Goal {
	/** How far from the chest the torch may stand. */
	static final int RANGE = 1;

	private final AndesiteGolem golem;

	public GolemCrimsiteShutdownGoal(AndesiteGolem golem) {
		this.golem = golem;
		setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
	}

	/** True when a crimsite torch stands within RANGE of the chest at pos. */
	public static boolean requested(Level level, BlockPos chest) {
		return !GolemTorches.near(level, chest, RANGE, GolemTorchBlock.Kind.CRIMSITE).isEmpty();
	}

	public static boolean requested(AndesiteGolem golem) {
		BlockPos chest = golem.getChestPos();
		return chest != null && golem.getChest() != null && requested(golem.level(), chest);
	}

	@Override
	public boolean canUse() {
		return requested(golem);
	}

	@Override
	public void start() {
		golem.getNavigation().stop();
		golem.setTarget(null);
	}

	@Override
	public void tick() {
		golem.getNavigation().stop();
	}
}
