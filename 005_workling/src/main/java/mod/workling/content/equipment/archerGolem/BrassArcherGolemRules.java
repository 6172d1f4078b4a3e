package mod.workling.content.equipment.archerGolem;

import mod.workling.foundation.utility.WorldClocks;

/** The archer's rules: its radius, its duty, when it shoots, retreats and restocks. */
public final class BrassArcherGolemRules {
	public static final int OPERATIONAL_RADIUS = 24;
	public static final double SHOOT_RANGE = 30.0, RETREAT_DISTANCE = 4.0;
	/** Arrows below this count send it restocking; one stack fills the personal pile. */
	public static final int WANTED_ARROWS = 64;
	/** Ticks to wait after a failed arrow search before searching again. */
	public static final long SEARCH_RETRY = 600;

	private BrassArcherGolemRules() {}

	public static boolean isNight(long time) {
		return WorldClocks.isNight(time);
	}

	public static boolean inOperationalRadius(int dx, int dz) {
		return (long) dx * dx + (long) dz * dz <= (long) OPERATIONAL_RADIUS * OPERATIONAL_RADIUS;
	}

	/** On duty at night while it has arrows. */
	public static boolean onDuty(boolean night, int arrows) {
		return night && arrows > 0;
	}

	/** A hostile this close makes it fall back. */
	public static boolean shouldRetreat(double distance) {
		return distance < RETREAT_DISTANCE;
	}

	/** Shoots a seen target in range while it has arrows, by night or day alike. */
	public static boolean canShoot(boolean night, int arrows, double distance, boolean seen) {
		return arrows > 0 && seen && distance <= SHOOT_RANGE;
	}

	public static boolean wantsArrows(boolean night, int arrows, long sinceFailedSearch) {
		return night && arrows < WANTED_ARROWS && sinceFailedSearch >= SEARCH_RETRY;
	}

	/** Arrow tips shown in the quiver: one per started sixteen arrows, at most three. */
	public static int quiverTips(int arrows) {
		return Math.max(0, Math.min(3, (arrows + 15) / 16));
	}
}
