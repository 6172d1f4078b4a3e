// Stand-in for the game's bone meal: one use makes a growing plant grow.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
	public BoneMealItem(Properties properties) {
		super(properties);
	}

	/** Uses one of the stack on the plant at pos; false when the plant can't grow. */
	public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof BonemealableBlock plant) || !plant.isValidBonemealTarget(level, pos, state))
			return false;
		if (level instanceof ServerLevel server && plant.isBonemealSuccess(level, level.getRandom(), pos, state))
			plant.performBonemeal(server, level.getRandom(), pos, state);
		stack.shrink(1);
		return true;
	}
}
