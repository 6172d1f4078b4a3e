/*
 * A belt tunnel block whose state holds its horizontal axis, a SHAPE telling which sides are open,
 * and a wood tint. Placement and every neighbour change recompute SHAPE from the two blocks beside
 * the tunnel, across its axis. Drops and pick-block both give one item carrying the state's tint.
 */
package mod.workling.content.logistics.tunnel;

import java.util.List;
import java.util.Locale;

import mod.workling.content.logistics.WoodTint;
import mod.workling.content.logistics.funnel.AbstractFunnelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * A tunnel over a belt, tinted with the wood it was made of. Its sides open where another tunnel
 * or a funnel stands beside it.
 */
public class BeltTunnelBlock extends Block {
	/**
	 * STRAIGHT has both sides closed, T_LEFT and T_RIGHT have one open, and CROSS has both open.
	 */
	public enum Shape implements StringRepresentable {
		STRAIGHT, T_LEFT, T_RIGHT, CROSS;

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * Limited to X and Z, so a tunnel always has exactly two sides across its axis.
	 */
	public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.create("horizontal_axis", Direction.Axis.class,
		Direction.Axis.X, Direction.Axis.Z);
	public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

	public BeltTunnelBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(HORIZONTAL_AXIS, SHAPE, WoodTint.WOOD);
	}

	/** Sets the shape of the tunnel at pos from its sides; its other properties stay. */
	public void updateTunnel(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// pos may no longer hold a tunnel when this runs, so other blocks are left alone.
		if (!(state.getBlock() instanceof BeltTunnelBlock))
			return;
		// Along X the left side is north; along Z it is west.
		Direction left = state.getValue(HORIZONTAL_AXIS) == Direction.Axis.X ? Direction.NORTH : Direction.WEST;
		// A tunnel along X with a funnel to the north and stone to the south gives l true and r
		// false, so T_LEFT.
		boolean l = opens(level.getBlockState(pos.relative(left))), r = opens(level.getBlockState(pos.relative(left.getOpposite())));
		// Both sides open wins over one, so CROSS is checked first.
		Shape shape = l && r ? Shape.CROSS : l ? Shape.T_LEFT : r ? Shape.T_RIGHT : Shape.STRAIGHT;
		// Flag 3 updates neighbours and sends the change to clients, so a tunnel standing beside
		// this one recomputes its own shape.
		level.setBlock(pos, state.setValue(SHAPE, shape), 3);
	}

	private static boolean opens(BlockState side) {
		// Only tunnels and funnels open a side; any other block leaves it closed.
		return side.getBlock() instanceof BeltTunnelBlock || side.getBlock() instanceof AbstractFunnelBlock;
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		updateTunnel(level, pos);
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		updateTunnel(level, pos);
	}

	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// Drops skip the loot table and always give exactly one item, tinted like the broken
		// block.
		return List.of(WoodTint.stack(asItem(), WoodTint.of(state), 1));
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData, Player player) {
		// includeData is ignored; the picked item carries only the tint.
		return WoodTint.stack(asItem(), WoodTint.of(state), 1);
	}
}
