package mod.workling.content.equipment.redstoneGolem;

/** How much faster the stocker goes on a road. */
public final class RedstoneGolemRoadRules {

	private RedstoneGolemRoadRules() {}

	public static double speedFactor(RedstoneGolemRoads.Road road) {
		return road == RedstoneGolemRoads.Road.PATH ? 1.5 : 1.0;
	}
}
