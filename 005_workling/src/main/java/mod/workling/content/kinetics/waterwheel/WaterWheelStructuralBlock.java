package mod.workling.content.kinetics.waterwheel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A cell of a large water wheel's square. Each one faces the next cell inwards, so following
 * FACING from any cell leads to the wheel.
 */
public class WaterWheelStructuralBlock extends Block {

	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

	/** Steps from the farthest cell (a corner of the widest wheel) to the wheel. */
	private static final int MAX_STEPS = 4;

	public WaterWheelStructuralBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	/**
	 * Whether the cell still belongs to a wheel: its chain ends at one. With adjacentOnly only the
	 * faced neighbour is looked at, which must be the wheel or another cell.
	 */
	public boolean stillValid(BlockGetter level, BlockPos pos, BlockState state, boolean adjacentOnly) {
		if (!adjacentOnly)
			return getMaster(level, pos, state) != null;
		Block next = level.getBlockState(pos.relative(state.getValue(FACING))).getBlock();
		return next instanceof LargeWaterWheelBlock || next == this;
	}

	/** The wheel's position, or null when the chain from pos ends elsewhere. */
	public BlockPos getMaster(BlockGetter level, BlockPos pos, BlockState state) {
		for (int step = 0; step < MAX_STEPS && state.is(this); step++) {
			pos = pos.relative(state.getValue(FACING));
			state = level.getBlockState(pos);
			if (state.getBlock() instanceof LargeWaterWheelBlock)
				return pos;
		}
		return null;
	}

	/** Pick-block gives the wheel. */
	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData, Player player) {
		BlockPos master = getMaster(level, pos, state);
		if (master == null)
			return ItemStack.EMPTY;
		BlockState wheel = level.getBlockState(master);
		return wheel.getBlock().getCloneItemStack(level, master, wheel, includeData, player);
	}
}
