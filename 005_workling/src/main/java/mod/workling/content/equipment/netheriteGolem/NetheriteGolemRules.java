package mod.workling.content.equipment.netheriteGolem;

import mod.workling.foundation.utility.WorldClocks;

/** The netherite golem's rules: its territory, targets, combat state, speed, homesickness and remains. */
public final class NetheriteGolemRules {
	public static final int TERRITORY_RADIUS = 24, TERRITORY_HEIGHT = 16;
	/** Within this distance of the chest the golem counts as home. */
	public static final int NEAR_CHEST = 8;
	/** After a day away from its chest the golem teleports home. */
	public static final long AWAY_LIMIT = 24000;
	static final int UNSEEN_LIMIT = 60, COMBAT_TICKS = 100;
	/** The same as the golem's MOVEMENT_SPEED attribute, NetheriteGolem.BASE_SPEED. */
	static final double BASE_SPEED = 0.22;

	public enum Eyes { SLEEPING, CALM, ANGRY }

	private NetheriteGolemRules() {}

	/** Offsets from the chest inside the territory: a circle of TERRITORY_RADIUS, TERRITORY_HEIGHT up and down. */
	public static boolean inTerritory(int dx, int dy, int dz) {
		return (long) dx * dx + (long) dz * dz <= (long) TERRITORY_RADIUS * TERRITORY_RADIUS && Math.abs(dy) <= TERRITORY_HEIGHT;
	}

	public static boolean nearChest(int dx, int dy, int dz) {
		return (long) dx * dx + (long) dy * dy + (long) dz * dz <= (long) NEAR_CHEST * NEAR_CHEST;
	}

	public static long nextAwayTicks(long awayTicks, boolean nearChest) {
		return nearChest ? 0 : awayTicks + 1;
	}

	public static boolean shouldTeleportHome(long awayTicks) {
		return awayTicks >= AWAY_LIMIT;
	}

	public static boolean shouldTarget(boolean enemy, boolean alive, boolean inTerritory) {
		return enemy && alive && inTerritory;
	}

	public static boolean keepUnseenTarget(boolean hasTarget, int unseenTicks) {
		return hasTarget && unseenTicks < UNSEEN_LIMIT;
	}

	/** In combat with a live target, or within COMBAT_TICKS of its last attack (-1: none yet). */
	public static boolean inCombat(boolean liveTarget, int ticksSinceAttack) {
		return liveTarget || (ticksSinceAttack >= 0 && ticksSinceAttack < COMBAT_TICKS);
	}

	public static Eyes eyes(boolean asleep, boolean inCombat) {
		return asleep ? Eyes.SLEEPING : inCombat ? Eyes.ANGRY : Eyes.CALM;
	}

	/** Five percent slower per tenth of health lost, at most ten steps. */
	public static double movementSpeed(float health, float maxHealth) {
		int steps = maxHealth <= 0 ? 0 : Math.min(10, (int) Math.floor((1.0 - health / maxHealth) * 10.0 + 1.0e-6));
		return BASE_SPEED * (1.0 - 0.05 * Math.max(0, steps));
	}

	/** Kills count at one chest: a chest placed somewhere else starts again from none. */
	public static int killsAfterMove(int kills, boolean samePlace) {
		return samePlace ? kills : 0;
	}

	/** One ingot per coin flip won. */
	public static int deathIngots(boolean first, boolean second) {
		return (first ? 1 : 0) + (second ? 1 : 0);
	}

	public static boolean isDay(long time) {
		return !WorldClocks.isNight(time);
	}
}
