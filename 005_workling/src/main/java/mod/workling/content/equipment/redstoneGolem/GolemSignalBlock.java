package mod.workling.content.equipment.redstoneGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The signal a stocker carries at its feet: no collision, and full power only into redstone dust beside it. */
public class GolemSignalBlock extends Block {
	public GolemSignalBlock(Properties properties) {
		super(properties.noCollision());
	}

	@Override
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return level.getBlockState(pos.relative(direction.getOpposite())).getBlock() instanceof RedstoneWireBlock ? 15 : 0;
	}
}
