package mod.workling.content.equipment.golemTorch;

/** How far a crimsite torch keeps golems away. */
public final class GolemTorchRules {
	public static final int DANGER_RADIUS = 5;

	private GolemTorchRules() {}

	/** Takes the squared distance to the torch. */
	public static boolean inDanger(double distanceSqr) {
		return distanceSqr <= DANGER_RADIUS * DANGER_RADIUS;
	}
}
