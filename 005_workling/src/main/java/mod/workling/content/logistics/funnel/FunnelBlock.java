/*
 * Defines the ordinary funnel, which can face any of the six directions and defaults to north and
 * unpowered. It holds a supplier of its belt funnel and builds that funnel's matching state from
 * its own, the reverse of the belt funnel's fallback.
 */
package mod.workling.content.logistics.funnel;

import java.util.function.Supplier;

import mod.workling.content.logistics.WoodTint;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A funnel facing any way; on a belt it becomes its belt funnel. */
public class FunnelBlock extends AbstractFunnelBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

	private final Supplier<? extends Block> beltFunnel;

	public FunnelBlock(Properties properties, Supplier<? extends Block> beltFunnel) {
		super(properties);
		this.beltFunnel = beltFunnel;
		// Builds on the default the base constructor set, so POWERED stays false.
		registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, POWERED, WoodTint.WOOD);
	}

	@Override
	protected Direction getFunnelFacing(BlockState state) {
		return state.getValue(FACING);
	}

	/** The belt funnel this funnel turns into on a belt: same horizontal facing, power and wood. */
	public BlockState getEquivalentBeltFunnel(Level level, BlockPos pos, BlockState state) {
		// Copies facing, power and wood. The belt funnel's facing allows only horizontal values,
		// so a funnel facing up or down makes setValue throw; only horizontally facing funnels may
		// be passed.
		return beltFunnel.get().defaultBlockState().setValue(BeltFunnelBlock.HORIZONTAL_FACING, state.getValue(FACING))
			.setValue(POWERED, state.getValue(POWERED)).setValue(WoodTint.WOOD, WoodTint.of(state));
	}
}
