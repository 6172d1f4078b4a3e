// Stand-in for the game's run of one in-game test: its body, then tick by tick its tasks, until it succeeds, fails or times out.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
	private final TestFunction function;
	private final ServerLevel level;
	private final BlockPos origin;
	private final long startTime;
	private final TreeMap<Long, List<Runnable>> scheduled = new TreeMap<>();
	private final List<Runnable> eachTick = new ArrayList<>();
	private final List<Runnable> successConditions = new ArrayList<>();
	private RuntimeException lastConditionFailure;
	private boolean done;
	private String error;

	/** The test's structure would be placed at origin; templates are not loaded here, so the level holds what the test sets. */
	public GameTestInfo(TestFunction function, ServerLevel level, BlockPos origin) {
		this.function = function;
		this.level = level;
		this.origin = origin;
		this.startTime = level.getGameTime();
	}

	public ServerLevel getLevel() {
		return level;
	}

	public BlockPos getOrigin() {
		return origin;
	}

	public long getTick() {
		return level.getGameTime() - startTime;
	}

	void schedule(long tick, Runnable task) {
		scheduled.computeIfAbsent(tick, t -> new ArrayList<>()).add(task);
	}

	void onEachTick(Runnable task) {
		eachTick.add(task);
	}

	void succeedWhen(Runnable condition) {
		successConditions.add(condition);
	}

	void succeed() {
		done = true;
	}

	/** Runs the test; null when it passed, else why it failed. */
	public String run() {
		step(() -> function.function().accept(new GameTestHelper(this)));
		while (!done && getTick() < function.timeoutTicks()) {
			level.tick();
			for (Map.Entry<Long, List<Runnable>> due; !done && (due = scheduled.firstEntry()) != null && due.getKey() <= getTick(); ) {
				scheduled.remove(due.getKey());
				due.getValue().forEach(this::step);
			}
			List.copyOf(eachTick).forEach(this::step);
			for (Runnable condition : List.copyOf(successConditions))
				step(() -> {
					try {
						condition.run();
						done = true;
					} catch (GameTestAssertException e) {
						lastConditionFailure = e;
					}
				});
		}
		if (!done)
			error = "timed out after " + getTick() + " ticks" + (lastConditionFailure == null ? "" : ": " + lastConditionFailure.getMessage());
		return error;
	}

	private void step(Runnable task) {
		if (done)
			return;
		try {
			task.run();
		} catch (Throwable e) {
			done = true;
			error = e instanceof GameTestAssertException ? e.getMessage() : e.toString();
		}
	}
}
