// Stand-in for the game's goal selector: each tick stops goals that can't go on, starts usable ones whose flags are free or held by a less urgent goal, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
	private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
	private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

	public void addGoal(int priority, Goal goal) {
		availableGoals.add(new WrappedGoal(priority, goal));
	}

	public void removeGoal(Goal goal) {
		availableGoals.removeIf(wrapped -> {
			if (wrapped.getGoal() != goal)
				return false;
			wrapped.stop();
			return true;
		});
	}

	public void removeAllGoals(Predicate<Goal> filter) {
		availableGoals.removeIf(wrapped -> {
			if (!filter.test(wrapped.getGoal()))
				return false;
			wrapped.stop();
			return true;
		});
	}

	public Set<WrappedGoal> getAvailableGoals() {
		return availableGoals;
	}

	public Stream<WrappedGoal> getRunningGoals() {
		return availableGoals.stream().filter(WrappedGoal::isRunning);
	}

	public void disableControlFlag(Goal.Flag flag) {
		disabledFlags.add(flag);
	}

	public void enableControlFlag(Goal.Flag flag) {
		disabledFlags.remove(flag);
	}

	public void setControlFlag(Goal.Flag flag, boolean enabled) {
		if (enabled)
			enableControlFlag(flag);
		else
			disableControlFlag(flag);
	}

	public void tick() {
		for (WrappedGoal goal : availableGoals)
			if (goal.isRunning() && (!goal.canContinueToUse() || !java.util.Collections.disjoint(goal.getFlags(), disabledFlags)))
				goal.stop();
		lockedFlags.entrySet().removeIf(entry -> !entry.getValue().isRunning());
		for (WrappedGoal goal : availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).toList()) {
			if (goal.isRunning() || !java.util.Collections.disjoint(goal.getFlags(), disabledFlags) || !free(goal) || !goal.canUse())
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
