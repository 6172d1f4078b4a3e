/*
 * Defines the funnel variant placed on a belt: four horizontal facings, a pushing or pulling
 * shape, POWERED and the wood tint. It holds a supplier of the ordinary funnel, used both as the
 * item it drops and picks as and as the state it reverts to. On every shape update it checks the
 * block below; while that is the mod's belt it keeps its state, otherwise it becomes the ordinary
 * funnel with the same facing, power and wood. Its outline depends only on facing.
 */
package mod.workling.content.logistics.funnel;

import java.util.Locale;
import java.util.function.Supplier;

import mod.workling.Workling;
import mod.workling.content.logistics.WoodTint;
import mod.workling.content.logistics.WorklingLogisticsShapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A funnel standing on a belt; off the belt it turns back into its funnel, which is also what it drops. */
public class BeltFunnelBlock extends AbstractFunnelBlock {
	/** Whether the funnel puts items onto the belt or takes them off it. */
	public enum Shape implements StringRepresentable {
		/**
		 * Serialized in lower case, as "pushing" and "pulling".
		 */
		PUSHING, PULLING;

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * Named "facing" like the ordinary funnel's property but limited to the four horizontal
	 * values.
	 */
	public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.class,
		Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

	/**
	 * Resolved at each use, not at construction.
	 */
	private final Supplier<? extends Block> funnel;

	public BeltFunnelBlock(Properties properties, Supplier<? extends Block> funnel) {
		super(properties);
		this.funnel = funnel;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// POWERED must be listed because the base constructor sets it, and WOOD because drops and
		// conversion read it.
		builder.add(HORIZONTAL_FACING, SHAPE, POWERED, WoodTint.WOOD);
	}

	@Override
	protected Direction getFunnelFacing(BlockState state) {
		return state.getValue(HORIZONTAL_FACING);
	}

	@Override
	protected Block itemBlock() {
		return funnel.get();
	}

	/** Whether a belt runs under pos. */
	public static boolean isOnBelt(BlockGetter level, BlockPos pos) {
		// Compares the registry key of the block below with the mod's "belt" id; any other block,
		// air included, gives false.
		return Workling.asResource("belt").equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock()));
	}

	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// Any neighbour change reruns this check.
		if (isOnBelt(level, pos))
			return state;
		// The shape value has no counterpart on the ordinary funnel and is dropped; this mirrors
		// FunnelBlock.getEquivalentBeltFunnel.
		return funnel.get().defaultBlockState().setValue(FunnelBlock.FACING, state.getValue(HORIZONTAL_FACING))
			.setValue(POWERED, state.getValue(POWERED)).setValue(WoodTint.WOOD, WoodTint.of(state));
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Same outline for pushing and pulling and for either power state.
		return WorklingLogisticsShapes.BRASS_BELT_FUNNEL_SIDE.get(state.getValue(HORIZONTAL_FACING));
	}
}
