package mod.workling.content.equipment.andesiteGolem;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** Geometry of tree work: wood names from block ids, wide trunks, and standing at a trunk. */
public final class GolemWorkGeometry {
	/** Woods whose trees can grow a 2x2 trunk. */
	static final Set<String> WIDE_WOODS = Set.of("spruce", "jungle", "dark_oak", "pale_oak");
	/** How far from a trunk's side the golem's centre may be and still reach it. */
	static final double FACE_REACH = 1.5;

	private GolemWorkGeometry() {}

	/** Whether a golem at (x, y, z) stands beside, not inside, the trunk block at (tx, ty, tz). */
	public static boolean atOuterTreeFace(double x, double y, double z, int tx, int ty, int tz) {
		double gapX = Math.max(0, Math.max(tx - x, x - (tx + 1)));
		double gapZ = Math.max(0, Math.max(tz - z, z - (tz + 1)));
		double gap = Math.max(gapX, gapZ);
		return gap > 0 && gap <= FACE_REACH && Math.abs(y - ty) <= FACE_REACH;
	}

	/** The wood a log's id path names ({@code stripped_dark_oak_log} is dark_oak), or null. */
	@Nullable
	public static String woodOf(String path) {
		String name = path.startsWith("stripped_") ? path.substring("stripped_".length()) : path;
		for (String suffix : new String[] { "_log", "_wood", "_stem", "_hyphae" })
			if (name.endsWith(suffix) && name.length() > suffix.length())
				return name.substring(0, name.length() - suffix.length());
		return null;
	}

	public static boolean canHaveWideTrunk(String path) {
		String wood = woodOf(path);
		return wood != null && WIDE_WOODS.contains(wood);
	}
}
