/*
 * Defines the second compressed cobblestone tier: a plain stone-sounding block that blocks all
 * light and takes longer to break than the first tier.
 */
package net.mcreator.createextrasjh.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Compressedcobblestonex2Block extends Block {
	public Compressedcobblestonex2Block() {
		// Destroy time 3 sits between tier one (2) and tier three (4), with the same explosion
		// resistance of 10.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(3f, 10f));
	}

	@Override
	public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// A value of 15 absorbs all light passing through, so neighbouring light cannot travel
		// across this block.
		return 15;
	}
}
