// Stand-in for the game's goal selector: each tick stops goals that can't go on, starts usable ones whose flags are free or held by a less urgent goal, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
	private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

	public void addGoal(int priority, Goal goal) {
		availableGoals.add(new WrappedGoal(priority, goal));
	}

	public Set<WrappedGoal> getAvailableGoals() {
		return availableGoals;
	}

	public void tick() {
		for (WrappedGoal goal : availableGoals)
			if (goal.isRunning() && !goal.canContinueToUse())
				goal.stop();
		lockedFlags.entrySet().removeIf(entry -> !entry.getValue().isRunning());
		for (WrappedGoal goal : availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).toList()) {
			if (goal.isRunning() || !free(goal) || !goal.canUse())
				continue;
			for (Goal.Flag flag : goal.getFlags()) {
				WrappedGoal holder = lockedFlags.get(flag);
				if (holder != null)
					holder.stop();
				lockedFlags.put(flag, goal);
			}
			goal.start();
		}
		for (WrappedGoal goal : availableGoals)
			if (goal.isRunning())
				goal.tick();
	}

	private boolean free(WrappedGoal goal) {
		for (Goal.Flag flag : goal.getFlags()) {
			WrappedGoal holder = lockedFlags.get(flag);
			if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(goal))
				return false;
		}
		return true;
	}
}
