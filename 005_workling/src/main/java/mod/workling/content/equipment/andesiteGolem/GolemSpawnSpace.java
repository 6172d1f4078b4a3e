package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The chest cell and the golem cell above it, checked and cleared for a spawn. */
public final class GolemSpawnSpace {
	private GolemSpawnSpace() {}

	/** Both cells hold only air or liquid. */
	public static boolean freePair(Level level, BlockPos pos) {
		return free(level.getBlockState(pos)) && free(level.getBlockState(pos.above()));
	}

	public static void clearPair(Level level, BlockPos pos) {
		level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
	}

	private static boolean free(BlockState state) {
		return state.isAir() || state.getBlock() instanceof LiquidBlock;
	}
}
