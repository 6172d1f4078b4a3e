package mod.workling.content.equipment.andesiteGolem;

/** What an outing brings and risks. */
public final class MinerYieldRules {
	private MinerYieldRules() {}

	/** The chance an outing is cut short by a monster: the configured value, kept within 0 and 1. */
	public static double attackChance(double configured) {
		return Double.isNaN(configured) ? 0 : Math.clamp(configured, 0.0, 1.0);
	}
}
