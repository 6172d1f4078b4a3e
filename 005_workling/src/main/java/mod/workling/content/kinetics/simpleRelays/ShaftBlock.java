package mod.workling.content.kinetics.simpleRelays;

import mod.workling.AllBlocks;
import mod.workling.Workling;
import mod.workling.content.kinetics.simpleRelays.encased.EncasedShaftBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A shaft along one axis; each end is open or capped. Wooden shafts are registered as {@code <wood>_shaft}. */
public class ShaftBlock extends Block {

	public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
	public static final EnumProperty<End> NEGATIVE_END = EnumProperty.create("negative_end", End.class);
	public static final EnumProperty<End> POSITIVE_END = EnumProperty.create("positive_end", End.class);

	public ShaftBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AXIS, NEGATIVE_END, POSITIVE_END);
	}

	/** An end against a casing is capped; it opens again once the casing is gone. */
	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		if (direction.getAxis() != state.getValue(AXIS))
			return state;
		End end = neighborState.getBlock() instanceof EncasedShaftBlock ? End.CAP : End.OPEN;
		return state.setValue(direction.getStepX() + direction.getStepY() + direction.getStepZ() > 0 ? POSITIVE_END : NEGATIVE_END, end);
	}

	/** The shaft made of the named wood, or the plain shaft when that wood has none. */
	public static ItemLike forWood(String wood) {
		Block block = BuiltInRegistries.BLOCK.getValue(Workling.asResource(wood + "_shaft"));
		return block != null && block != Blocks.AIR ? block : AllBlocks.SHAFT.get();
	}

	public enum End implements StringRepresentable {
		OPEN, CAP;

		@Override
		public String getSerializedName() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}
}
