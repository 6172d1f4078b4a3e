package mod.workling.content.equipment.redstoneGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** What the stocker walks on: a dirt path is a road. */
public final class RedstoneGolemRoads {

	public enum Road { NONE, PATH }

	private RedstoneGolemRoads() {}

	/** The road at the feet: a path block there (it is lower than a full block) or just below. */
	public static Road roadAt(Level level, int x, int y, int z) {
		BlockPos feet = new BlockPos(x, y, z);
		return isPath(level.getBlockState(feet)) || isPath(level.getBlockState(feet.below())) ? Road.PATH : Road.NONE;
	}

	private static boolean isPath(BlockState state) {
		return state.is(Blocks.DIRT_PATH);
	}
}
