/*
 * Defines a chute whose state holds its facing, a glass flag, redstone power, slope shape and wood
 * tint. Placement, neighbour changes and shape updates all recompute power and shape through
 * updated. Drops and pick-block give one item stamped with the block's wood. outlet gives the
 * position the item is passed to.
 */
package mod.workling.content.logistics.chute;

import java.util.List;
import java.util.Locale;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.logistics.WoodTint;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * A duct that lets its item fall into the block below. Facing a side, it is a slope piece that
 * passes the item one block down and one block away from that side; a redstone signal closes it.
 */
public class ChuteBlock extends Block implements IBE<ChuteBlockEntity> {

	/** A slope piece is NORMAL when the slope above feeds it, INTERSECTION when it starts the slope. */
	public enum Shape implements StringRepresentable {
		NORMAL, INTERSECTION;

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * UP is left out, so a chute never points upward; DOWN is a straight drop.
	 */
	public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class,
		Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	public static final BooleanProperty GLASS = BooleanProperty.create("glass");
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
	public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

	public ChuteBlock(Properties properties) {
		super(properties);
		// The default state is a straight, unpowered, non-glass chute of normal shape.
		registerDefaultState(defaultBlockState().setValue(FACING, Direction.DOWN).setValue(GLASS, false)
			.setValue(POWERED, false).setValue(SHAPE, Shape.NORMAL));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// WOOD is added here so the state can hold the tint that getDrops and getCloneItemStack
		// read back.
		builder.add(FACING, GLASS, POWERED, SHAPE, WoodTint.WOOD);
	}

	/** It drops and picks as its own item, with its wood. */
	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// The loot params are ignored, so the drop is one stack whatever breaks the block.
		return List.of(WoodTint.stack(asItem(), WoodTint.of(state), 1));
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData, Player player) {
		return WoodTint.stack(asItem(), WoodTint.of(state), 1);
	}

	/** Where the chute at pos hands its item on to. */
	public static BlockPos outlet(BlockState state, BlockPos pos) {
		Direction facing = state.getValue(FACING);
		// For example, a chute at (0, 64, 0) facing NORTH hands its item to (0, 63, 1), one block
		// down and one block south; facing DOWN, it hands it to (0, 63, 0).
		return facing == Direction.DOWN ? pos.below() : pos.below().relative(facing.getOpposite());
	}

	public static boolean isChute(BlockState state) {
		return state.getBlock() instanceof ChuteBlock;
	}

	/** The state with the power and the slope shape its neighbours give it. */
	private BlockState updated(BlockState state, BlockGetter level, BlockPos pos) {
		Direction facing = state.getValue(FACING);
		Shape shape = Shape.NORMAL;
		if (facing != Direction.DOWN) {
			// The feeder is one block up and one block towards facing. When it is a chute with the
			// same facing, its outlet is exactly this position.
			BlockState feeder = level.getBlockState(pos.above().relative(facing));
			if (!isChute(feeder) || feeder.getValue(FACING) != facing)
				shape = Shape.INTERSECTION;
		}
		state = state.setValue(SHAPE, shape);
		// Power is read only from a full Level. updateShape passes a LevelReader that may not be
		// one, and then the old POWERED value is kept.
		return level instanceof Level world ? state.setValue(POWERED, world.hasNeighborSignal(pos)) : state;
	}

	private void refresh(BlockState state, Level level, BlockPos pos) {
		BlockState updated = updated(state, level, pos);
		// States are shared instances, so a reference check catches any change. Flag 2 sends the
		// new state to clients without notifying neighbours, so the chute does not set off its own
		// refresh.
		if (updated != state)
			level.setBlock(pos, updated, 2);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		refresh(state, level, pos);
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
		// Redstone changes arrive as neighbour changes, so power is refreshed here as well as on
		// shape updates.
		refresh(state, level, pos);
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		return updated(state, level, pos);
	}

	@Override
	public Class<ChuteBlockEntity> getBlockEntityClass() {
		return ChuteBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends ChuteBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.CHUTE.get();
	}
}
