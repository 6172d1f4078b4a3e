/*
 * Defines the caged-blaze block, whose state holds a heat level and a horizontal facing. Its block
 * entity comes from the registered burner type, and placing it or any neighbour change passes the
 * position to BurnerPipeConnection.update. The heat enum runs from NONE up to SEETHING, and
 * comparisons between heat levels go by that order.
 */
package mod.workling.content.processing.burner;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.electricity.burner.BurnerPipeConnection;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A blaze in a cage: its heat level shows how well it is fed. */
public class BlazeBurnerBlock extends Block implements IBE<BlazeBurnerBlockEntity> {

	public static final EnumProperty<HeatLevel> HEAT_LEVEL = EnumProperty.create("blaze", HeatLevel.class);
	public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

	public BlazeBurnerBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or setting HEAT_LEVEL or FACING on this block's
		// states would fail.
		builder.add(HEAT_LEVEL, FACING);
	}

	@Override
	public Class<BlazeBurnerBlockEntity> getBlockEntityClass() {
		return BlazeBurnerBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends BlazeBurnerBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.BLAZE_BURNER.get();
	}

	// A pipe placed first, or placed or broken below later, swaps the burner variant.
	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		BurnerPipeConnection.update(level, pos);
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		// Runs on a change of any neighbour, so update is also called when the changed block is
		// not the one below.
		BurnerPipeConnection.update(level, pos);
	}

	public enum HeatLevel implements StringRepresentable {
		NONE, SMOULDERING, FADING, KINDLED, SEETHING;

		public boolean isAtLeast(HeatLevel heatLevel) {
			// Compares by declaration order: KINDLED (3) is at least FADING (2), but FADING is not
			// at least KINDLED; every level is at least NONE, while NONE is at least nothing but
			// NONE.
			return ordinal() >= heatLevel.ordinal();
		}

		@Override
		public String getSerializedName() {
			// Locale.ROOT keeps the name the same under any default locale, e.g. SEETHING gives
			// seething; these strings are the values the block state stores.
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}
}
