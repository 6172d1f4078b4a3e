/*
 * Defines the first compressed cobblestone tier: a plain block with stone sounds that lets no
 * light pass through.
 */
package net.mcreator.createextrasjh.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Compressedcobblestonex1Block extends Block {
	public Compressedcobblestonex1Block() {
		// Destroy time 2 rises by one for each later tier (3, then 4), while explosion resistance
		// stays at 10.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(2f, 10f));
	}

	@Override
	public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returning 15, the maximum light level, means light entering this block is reduced to
		// zero, so it shades like any full opaque block.
		return 15;
	}
}
