/*
 * Extends the blaze burner block with a gauge block-state property and its own block entity type.
 * It also offers a static mapping from a tank's fill to the gauge value held in the state. Calling
 * super first keeps the parent's properties before the gauge is added.
 */
package mod.workling.content.electricity.burner;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The blaze burner fed through a pipe below; its gauge shows how full the tank is. */
public class LiquidBlazeBurnerBlock extends BlazeBurnerBlock {

	public static final int GAUGE_STEPS = 4;
	public static final IntegerProperty GAUGE = IntegerProperty.create("gauge", 0, GAUGE_STEPS);

	public LiquidBlazeBurnerBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(GAUGE);
	}

	@Override
	public BlockEntityType<? extends BlazeBurnerBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.LIQUID_BLAZE_BURNER.get();
	}

	/** 0 for an empty tank, otherwise 1 to GAUGE_STEPS by the filled fraction. */
	public static int gaugeFor(int amount, int capacity) {
		if (amount <= 0 || capacity <= 0)
			return 0;
		// Rounds the filled fraction to the nearest step, then lifts any nonzero fill to at least
		// 1 and caps overfill at GAUGE_STEPS. For example, 100 of 1000 gives round(0.4) = 0, which
		// is clamped to 1, and 1000 of 1000 gives 4.
		return Math.clamp(Math.round((float) amount * GAUGE_STEPS / capacity), 1, GAUGE_STEPS);
	}
}
