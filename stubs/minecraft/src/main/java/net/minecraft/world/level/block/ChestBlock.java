// Stand-in for the game's chest block: a single chest, or one half of a double chest whose halves share one container.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block implements EntityBlock {
	public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
	public static final EnumProperty<ChestType> TYPE = EnumProperty.create("type", ChestType.class);

	public ChestBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, TYPE);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ChestBlockEntity(pos, state);
	}

	/** The side the other half lies on: clockwise of the facing for a left half, counter-clockwise for a right one. */
	public static Direction getConnectedDirection(BlockState state) {
		Direction facing = state.getValue(FACING);
		return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
	}

	/** The chest's container; a double chest's is both halves, the right half first. Null when there is none. */
	public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
		if (!(level.getBlockEntity(pos) instanceof Container own)) return null;
		if (state.getValue(TYPE) == ChestType.SINGLE) return own;
		BlockPos otherPos = pos.relative(getConnectedDirection(state));
		BlockState other = level.getBlockState(otherPos);
		if (!other.is(block) || other.getValue(TYPE) == ChestType.SINGLE || !(level.getBlockEntity(otherPos) instanceof Container half))
			return own;
		return state.getValue(TYPE) == ChestType.RIGHT ? new CompoundContainer(own, half) : new CompoundContainer(half, own);
	}
}
