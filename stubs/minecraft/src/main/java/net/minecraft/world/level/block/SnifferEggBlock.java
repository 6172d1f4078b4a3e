// Stand-in for the game's sniffer egg: it hatches sooner on moss.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;

public class SnifferEggBlock extends Block {
	public SnifferEggBlock(Properties properties) {
		super(properties);
	}

	/** Whether the egg lies on moss, which speeds its hatching. */
	public static boolean hatchBoost(BlockGetter level, BlockPos pos) {
		return level.getBlockState(pos.below()).is(BlockTags.SNIFFER_EGG_HATCH_BOOST);
	}
}
