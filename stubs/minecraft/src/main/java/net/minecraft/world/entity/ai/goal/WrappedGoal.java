// Stand-in for the game's goal in a selector: its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

/**
 * Lacks the game's equals and hashCode by wrapped goal, so a goal added twice gets two entries.
 */
public class WrappedGoal extends Goal {
	private final Goal goal;
	private final int priority;
	private boolean running;

	public WrappedGoal(int priority, Goal goal) {
		this.priority = priority;
		this.goal = goal;
		setFlags(goal.getFlags());
	}

	public boolean canBeReplacedBy(WrappedGoal other) {
		return isInterruptable() && other.getPriority() < getPriority();
	}

	@Override
	public boolean canUse() {
		return goal.canUse();
	}

	@Override
	public boolean canContinueToUse() {
		return goal.canContinueToUse();
	}

	@Override
	public boolean isInterruptable() {
		return goal.isInterruptable();
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			goal.start();
		}
	}

	@Override
	public void stop() {
		if (running) {
			running = false;
			goal.stop();
		}
	}

	@Override
	public void tick() {
		goal.tick();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return goal.requiresUpdateEveryTick();
	}

	@Override
	public java.util.EnumSet<Flag> getFlags() {
		return goal.getFlags();
	}

	public boolean isRunning() {
		return running;
	}

	public int getPriority() {
		return priority;
	}

	public Goal getGoal() {
		return goal;
	}
}
