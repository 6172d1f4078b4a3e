/*
 * Defines the third and hardest compressed cobblestone tier: a plain stone-sounding block that
 * fully blocks light.
 */
package net.mcreator.createextrasjh.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Compressedcobblestonex3Block extends Block {
	public Compressedcobblestonex3Block() {
		// Destroy time 4 is the highest of the three tiers, but explosion resistance stays 10, the
		// same as the lower tiers.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(4f, 10f));
	}

	@Override
	public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Full opacity at 15 stops all light, matching the other two tiers.
		return 15;
	}
}
