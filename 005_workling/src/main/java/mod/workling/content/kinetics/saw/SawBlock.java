package mod.workling.content.kinetics.saw;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.wrench.IWrenchable;
import mod.workling.content.kinetics.base.DirectionalAxisKineticBlock;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** The mechanical saw: faces any way; its side ports (the shaft tips on its sides) can be hidden. */
public class SawBlock extends DirectionalAxisKineticBlock implements IBE<SawBlockEntity>, IWrenchable {

	public static final BooleanProperty SIDE_PORTS = BooleanProperty.create("side_ports");

	public SawBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP).setValue(SIDE_PORTS, true));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BlockStateProperties.FACING, AXIS_ALONG_FIRST_COORDINATE, SIDE_PORTS);
	}

	/** Whether a wrench left-click on this state shows or hides the side ports. */
	public static boolean togglesSidePorts(BlockState state) {
		return state.getBlock() instanceof SawBlock && state.hasProperty(SIDE_PORTS);
	}

	/** Which way the blade spins about its axis: with the axis when the saw faces a positive direction, against it otherwise. */
	public static int bladeSpinSign(BlockState state) {
		Direction facing = state.getValue(BlockStateProperties.FACING);
		return facing.getStepX() + facing.getStepY() + facing.getStepZ() > 0 ? 1 : -1;
	}

	public static boolean isHorizontal(BlockState state) {
		return state.getValue(BlockStateProperties.FACING).getAxis() != Direction.Axis.Y;
	}

	/** A wrench right-click turns the saw to its next facing; the side ports stay as they are. */
	@Override
	public InteractionResult onWrenched(BlockState state, UseOnContext context) {
		context.getLevel().setBlock(context.getClickedPos(), state.cycle(BlockStateProperties.FACING), 3);
		return InteractionResult.SUCCESS;
	}

	@Override
	public Class<SawBlockEntity> getBlockEntityClass() {
		return SawBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends SawBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.SAW.get();
	}
}
