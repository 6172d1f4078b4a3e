package mod.workling.content.kinetics.waterwheel;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A water wheel wider than one block: the wheel block sits in the centre of a square of
 * structural blocks reaching radius blocks to each side, across its axis.
 */
public class LargeWaterWheelBlock extends Block implements IBE<WaterWheelBlockEntity> {

	public static final EnumProperty<Direction.Axis> AXIS = RotatedPillarBlock.AXIS;

	private final int radius;

	public LargeWaterWheelBlock(Properties properties, int radius) {
		super(properties);
		this.radius = radius;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AXIS);
	}

	/** Fills the free cells of the square around the wheel with structural blocks facing inwards. */
	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		if (oldState.is(this))
			return;
		Direction[] across = across(state.getValue(AXIS));
		for (int a = -radius; a <= radius; a++)
			for (int b = -radius; b <= radius; b++) {
				BlockPos cell = pos.relative(across[0], a).relative(across[1], b);
				if ((a == 0 && b == 0) || !level.getBlockState(cell).canBeReplaced())
					continue;
				// One step back towards the centre, along the longer of the two offsets.
				Direction inwards = Math.abs(a) >= Math.abs(b)
					? (a > 0 ? across[0].getOpposite() : across[0])
					: (b > 0 ? across[1].getOpposite() : across[1]);
				level.setBlock(cell, AllBlocks.WATER_WHEEL_STRUCTURAL.getDefaultState()
					.setValue(WaterWheelStructuralBlock.FACING, inwards), UPDATE_ALL);
			}
	}

	/** The structure goes with the wheel. */
	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		Direction[] across = across(state.getValue(AXIS));
		for (int a = -radius; a <= radius; a++)
			for (int b = -radius; b <= radius; b++) {
				BlockPos cell = pos.relative(across[0], a).relative(across[1], b);
				BlockState cellState = level.getBlockState(cell);
				if (cellState.getBlock() instanceof WaterWheelStructuralBlock structural
					&& !structural.stillValid(level, cell, cellState, false))
					level.removeBlock(cell, false);
			}
	}

	/** The two positive directions that span the wheel's face. */
	private static Direction[] across(Direction.Axis axis) {
		return switch (axis) {
			case X -> new Direction[] {Direction.UP, Direction.SOUTH};
			case Y -> new Direction[] {Direction.EAST, Direction.SOUTH};
			case Z -> new Direction[] {Direction.EAST, Direction.UP};
		};
	}

	@Override
	public Class<WaterWheelBlockEntity> getBlockEntityClass() {
		return WaterWheelBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends WaterWheelBlockEntity> getBlockEntityType() {
		return radius > 1 ? AllBlockEntityTypes.HUGE_WATER_WHEEL.get() : AllBlockEntityTypes.LARGE_WATER_WHEEL.get();
	}
}
