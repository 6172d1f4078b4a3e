package mod.workling.content.equipment.andesiteGolem;

import mod.workling.foundation.utility.WorldClocks;

/**
 * The golem's day/night machine. Each server tick the kind refreshes its rest signals and its
 * rest rule is read; a changed rule only takes effect once it has held for SETTLE_TICKS, so quick
 * clock switches do not make the golem flicker between resting and awake. A hit keeps the golem
 * awake for the ticks given to wake.
 */
public final class GolemRestCycle {
	public enum Phase { AWAKE, RESTING, WOKEN }

	static final int SETTLE_TICKS = 20;

	private final AndesiteGolem golem;
	private Phase phase = Phase.AWAKE;
	private int settling;
	private int wokenTicks;

	public GolemRestCycle(AndesiteGolem golem) {
		this.golem = golem;
	}

	public Phase phase() {
		return phase;
	}

	public boolean isNight() {
		return WorldClocks.isNight(golem.level().getDayTime());
	}

	public boolean isDay() {
		return !isNight();
	}

	public boolean wantsRest() {
		return phase == Phase.RESTING;
	}

	/** Keeps the golem awake for at least the given ticks. */
	public void wake(int ticks) {
		phase = Phase.WOKEN;
		wokenTicks = Math.max(wokenTicks, ticks);
		settling = 0;
	}

	public void tick() {
		golem.updateRestSignals();
		if (wokenTicks > 0) {
			if (--wokenTicks == 0) phase = Phase.AWAKE;
			return;
		}
		Phase wanted = golem.restRule() ? Phase.RESTING : Phase.AWAKE;
		if (wanted == phase) {
			settling = 0;
		} else if (++settling >= SETTLE_TICKS) {
			phase = wanted;
			settling = 0;
		}
	}
}
