// Stand-in for the game's keeper of a level's clocks; the overworld clock is the level's day time.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;

public class ServerClockManager {
	private final Level level;

	public ServerClockManager(Level level) {
		this.level = level;
	}

	public void setTotalTicks(Holder<WorldClock> clock, long ticks) {
		if (clock.value() == WorldClocks.OVERWORLD_CLOCK)
			level.setDayTime(ticks);
	}
}
