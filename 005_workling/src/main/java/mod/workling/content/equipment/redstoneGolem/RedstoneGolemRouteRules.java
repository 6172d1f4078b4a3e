package mod.workling.content.equipment.redstoneGolem;

/** When a stored route may be reused: its first cell must be where the golem stands, or one step off. */
public final class RedstoneGolemRouteRules {

	private RedstoneGolemRouteRules() {}

	public static boolean startsHere(int dx, int dy, int dz) {
		return Math.abs(dx) <= 1 && Math.abs(dy) <= 1 && Math.abs(dz) <= 1;
	}
}
