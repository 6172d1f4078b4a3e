package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks a golem must never stand on: leaves, which it would break through, and blocks that burn. */
public final class GolemFooting {
	private GolemFooting() {}

	public static boolean forbidsStanding(BlockState state) {
		return state.is(BlockTags.LEAVES) || state.is(BlockTags.CAMPFIRES) || state.is(Blocks.MAGMA_BLOCK);
	}
}
