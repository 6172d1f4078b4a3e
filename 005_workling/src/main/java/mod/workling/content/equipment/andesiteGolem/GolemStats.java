package mod.workling.content.equipment.andesiteGolem;

/** Small number rules of a golem's body: regeneration, health rescaling, the chest top, preservation. */
public final class GolemStats {
	/** The chest top is 0.875 above the chest block. */
	static final double CHEST_TOP = 0.875;
	static final float PRESERVE_BELOW = 0.25f, PRESERVE_UNTIL = 0.75f;

	private GolemStats() {}

	/** Only a golem asleep on its own chest regenerates. */
	public static boolean regenerates(boolean asleep, boolean onChest) {
		return asleep && onChest;
	}

	/** Keeps the share of health when the maximum changes. */
	public static float rescaledHealth(float health, double oldMax, double newMax) {
		return oldMax <= 0 ? (float) newMax : (float) (health * newMax / oldMax);
	}

	/** Offsets from the chest's top centre: within half a block sideways and 0.3 of the top's height. */
	public static boolean onChestTop(double dx, double dy, double dz) {
		return dx * dx + dz * dz <= 0.25 && Math.abs(dy - CHEST_TOP) <= 0.3;
	}

	/** A badly hurt golem preserves itself once it has no target or has not been hit for 100 ticks. */
	public static boolean enterPreservation(float health, float maxHealth, boolean hasTarget, int ticksSinceHurt) {
		return health < maxHealth * PRESERVE_BELOW && (!hasTarget || ticksSinceHurt >= 100);
	}

	public static boolean leavePreservation(float health, float maxHealth) {
		return health >= maxHealth * PRESERVE_UNTIL;
	}
}
