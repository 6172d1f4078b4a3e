package mod.workling.content.equipment.redstoneGolem;

import java.util.function.IntPredicate;

/** The stocker's plain rules: carry room, network range, storage room and the sweep clock. */
public final class RedstoneGolemRules {

	private RedstoneGolemRules() {}

	/** Horizontal reach of the network around the home chest, and how far up or down. */
	public static final int RANGE = 64, HEIGHT = 32;
	/** The clock ticks between two sweeps: one at dawn and one at dusk. */
	public static final long SWEEP_PERIOD = 12000;
	/** A gap longer than this between two observed times means the golem was not loaded. */
	public static final int MAX_OBSERVED_GAP = 20;

	/** Stacks carried at once; a backpack doubles it. */
	public static int carrySlots(boolean backpack) {
		return backpack ? 18 : 9;
	}

	public static boolean inRange(int dx, int dy, int dz) {
		return dx * dx + dz * dz <= RANGE * RANGE && Math.abs(dy) <= HEIGHT;
	}

	/** Room when any slot is empty or holds a stack that can still grow. */
	public static boolean hasRoomFor(int size, IntPredicate empty, IntPredicate growable) {
		for (int slot = 0; slot < size; slot++)
			if (empty.test(slot) || growable.test(slot)) return true;
		return false;
	}

	/** The number of sweep points the clock has passed. */
	public static long sweepMark(long time) {
		return Math.floorDiv(time, SWEEP_PERIOD);
	}

	/**
	 * A sweep is due when the mark moved since the last observation, which was made while loaded
	 * and no more than a short gap ago; the unset mark (Long.MIN_VALUE) never triggers.
	 */
	public static boolean sweepTriggered(long lastMark, long mark, int gap) {
		return lastMark != Long.MIN_VALUE && mark != lastMark && gap <= MAX_OBSERVED_GAP;
	}
}
