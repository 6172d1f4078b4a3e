/*
 * Keeps the WATERLOGGED state of aquatic golem chests. A chest is set waterlogged only when placed
 * into water, then reports water as its fluid and schedules water ticks so the water can flow on.
 * The block code calls these helpers at placement, on fluid lookups and on neighbour updates.
 */
package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Water in the chests of aquatic golems: they start waterlogged when placed in water. */
public final class AquaticGolemBlocks {
	private AquaticGolemBlocks() {}

	public static BlockState atPlacement(BlockState state, BlockPlaceContext context, boolean aquatic) {
		// Only a water source counts: flowing water, or a chest that is not aquatic, gives a dry
		// block.
		boolean water = aquatic && context.getLevel().getFluidState(context.getClickedPos()).isSourceOfType(Fluids.WATER);
		return state.setValue(BlockStateProperties.WATERLOGGED, water);
	}

	public static FluidState fluid(BlockState state) {
		// A waterlogged chest reports a water source as its fluid, and any other chest reports no
		// fluid.
		return waterlogged(state) ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
	}

	/** Lets the water of a waterlogged chest flow on when a neighbour changes. */
	public static void scheduleWater(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos) {
		// The tick uses water's own delay, so the water spreads the way it would from a normal
		// source.
		if (waterlogged(state))
			ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
	}

	static boolean waterlogged(BlockState state) {
		// The hasProperty check comes first, so a state without WATERLOGGED counts as dry instead
		// of throwing on getValue.
		return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED);
	}
}
