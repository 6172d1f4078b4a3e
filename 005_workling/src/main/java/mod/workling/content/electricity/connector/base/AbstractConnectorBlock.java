/*
 * Keeps a connector's VARIANT in step with the block it is mounted on. FACING points at that
 * block, and withVariant asks ConnectorVariant whether that block's face toward the connector is
 * inset. The variant is fitted when the connector is placed and again whenever the block on the
 * facing side changes. The block entity that holds the wires comes through IBE's two getters.
 */
package mod.workling.content.electricity.connector.base;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A wire connector: it sits on the block it faces, sunk in when that face is inset; spools wire it to other connectors. */
public class AbstractConnectorBlock extends Block implements IBE<ConnectorBlockEntity> {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
	public static final EnumProperty<ConnectorVariant> VARIANT = EnumProperty.create("variant", ConnectorVariant.class);

	public AbstractConnectorBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, VARIANT);
	}

	/** The variant that suits the block the connector sits on. */
	public static BlockState withVariant(BlockState state, BlockState behind) {
		Direction facing = state.getValue(FACING);
		// The opposite of facing is the face of the block behind that looks back at the connector.
		// A connector facing north sits on the block to its north, whose south face is tested.
		return state.setValue(VARIANT, ConnectorVariant.insetFace(behind, facing.getOpposite()) ? ConnectorVariant.Inset : ConnectorVariant.Default);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		BlockState fitted = withVariant(state, level.getBlockState(pos.relative(state.getValue(FACING))));
		// setValue returns the same state when the value is unchanged, so this identity check
		// skips a redundant setBlock. Flag 3 updates neighbours and sends the change to clients.
		if (fitted != state)
			level.setBlock(pos, fitted, 3);
	}

	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// Only the mounted block, on the facing side, can alter the variant; changes from other
		// neighbours leave the state as is.
		return direction == state.getValue(FACING) ? withVariant(state, neighborState) : state;
	}

	@Override
	public Class<ConnectorBlockEntity> getBlockEntityClass() {
		return ConnectorBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends ConnectorBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.CONNECTOR.get();
	}
}
