package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Rules around a golem's rest: a lit work area, and where by the chest a golem may stand. */
public final class GolemRestRules {
	/** A work area counts as lit when light of this level or more reaches the chest's surroundings. */
	static final int LIT_LEVEL = 8;

	private GolemRestRules() {}

	/** Where a golem stands to rest. */
	public record RestSpot(Vec3 standing) {}

	/** True when a light source of LIT_LEVEL or more stands in the work area, within 3 blocks of the chest's height. */
	public static boolean isWorkAreaLit(Level level, BlockPos chest, int radius) {
		for (int dx = -radius; dx <= radius; dx++)
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx * dx + dz * dz > radius * radius) continue;
				for (int dy = -3; dy <= 3; dy++)
					if (level.getBlockState(chest.offset(dx, dy, dz)).getLightEmission() >= LIT_LEVEL) return true;
			}
		return false;
	}

	/** The chest top when free, else the free spot beside the chest closest to from; null when none is free. */
	@Nullable
	public static RestSpot restSpot(Level level, BlockPos chest, Vec3 from) {
		if (AndesiteGolem.chestTopFree(level, chest)) return new RestSpot(AndesiteGolem.chestTop(chest));
		RestSpot best = null;
		double bestDistance = Double.MAX_VALUE;
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) continue;
				BlockPos feet = chest.offset(dx, 0, dz);
				if (!standable(level, feet)) continue;
				Vec3 standing = new Vec3(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
				double distance = standing.distanceToSqr(from);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new RestSpot(standing);
				}
			}
		return best;
	}

	static boolean standable(Level level, BlockPos feet) {
		return level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
				&& level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
				&& !level.getBlockState(feet.below()).getCollisionShape(level, feet.below()).isEmpty();
	}
}
