package mod.workling.content.logistics.chute;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Plans the chutes that join two chute ends. A straight column between them is filled; a clean
 * slope is refused as "vertical_only" while slope paths stay parked; any other path is crooked.
 */
public final class ChutePath {
	private ChutePath() {}

	/** upperTurns and facing tell how the upper end turns to start a slope; a column needs no turn. */
	public record Plan(boolean valid, int cost, String problem, boolean upperTurns, Direction facing, List<BlockPos> positions) {
		static Plan refused(String problem) {
			return new Plan(false, 0, problem, false, null, List.of());
		}
	}

	public static Plan plan(Level level, BlockPos from, BlockPos to, int budget) {
		BlockPos upper = from.getY() >= to.getY() ? from : to;
		BlockPos lower = upper == from ? to : from;
		int drop = upper.getY() - lower.getY();
		int dx = Math.abs(upper.getX() - lower.getX());
		int dz = Math.abs(upper.getZ() - lower.getZ());
		boolean column = dx == 0 && dz == 0;
		boolean slope = (dx == 0) != (dz == 0) && dx + dz == drop;
		if (drop == 0 || !column && !slope)
			return Plan.refused("crooked");
		if (slope)
			return Plan.refused("vertical_only");
		List<BlockPos> positions = new ArrayList<>();
		for (int y = lower.getY() + 1; y < upper.getY(); y++) {
			BlockPos pos = new BlockPos(lower.getX(), y, lower.getZ());
			if (!level.getBlockState(pos).canBeReplaced())
				return Plan.refused("blocked");
			positions.add(pos);
		}
		if (positions.size() > budget)
			return Plan.refused("not_enough");
		return new Plan(true, positions.size(), null, false, null, positions);
	}
}
