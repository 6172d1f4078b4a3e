package mod.workling.content.equipment.andesiteGolem;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The golem's home ground: the ring of ground around its chest, one block below the chest, that a
 * golem paves to dirt path so its doorstep stays clear.
 */
public final class AndesiteGolemArea {
	/** How far around the chest the home ground reaches. */
	public static final int PAVE_RADIUS = 1;

	private AndesiteGolemArea() {}

	/** Ground that a shovel flattens to a path. */
	public static boolean paveable(BlockState state) {
		return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)
			|| state.is(Blocks.PODZOL) || state.is(Blocks.MYCELIUM) || state.is(Blocks.ROOTED_DIRT);
	}

	/**
	 * The next ground block of the home ring still to pave, nearest the chest first, whose standing
	 * spot above is open and passes {@code feet}; null when the ring is done.
	 */
	@Nullable
	public static BlockPos nextPaveSpot(Level level, BlockPos home, Predicate<BlockPos> feet) {
		BlockPos best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (int dx = -PAVE_RADIUS; dx <= PAVE_RADIUS; dx++)
			for (int dz = -PAVE_RADIUS; dz <= PAVE_RADIUS; dz++) {
				if (dx == 0 && dz == 0)
					continue;
				BlockPos ground = home.offset(dx, -1, dz);
				if (!level.isLoaded(ground) || !paveable(level.getBlockState(ground))
					|| !level.getBlockState(ground.above()).isAir() || !feet.test(ground.above()))
					continue;
				if (dx * dx + dz * dz < bestDistance) {
					best = ground;
					bestDistance = dx * dx + dz * dz;
				}
			}
		return best;
	}
}
