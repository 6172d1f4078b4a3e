package mod.workling.content.logistics.chute;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.logistics.WoodTint;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The parts a chute's model is put together from, read off the chute and its neighbours. */
public final class ChuteDuct {
	private ChuteDuct() {}

	/**
	 * A slope piece is its wooden slope. A column piece has a wall on each side but where a slope
	 * enters it; glass gets a band where it meets another chute, and a smart chute a collar at each
	 * end of its column, the filter collar named "_filter".
	 */
	public static List<String> parts(Level level, BlockPos pos, BlockState state) {
		List<String> parts = new ArrayList<>();
		String wood = WoodTint.of(state).getSerializedName() + "/";
		Direction facing = state.getValue(ChuteBlock.FACING);
		if (facing != Direction.DOWN) {
			parts.add(wood + "slope_wood_" + facing.getSerializedName());
			return parts;
		}
		boolean smart = state.getBlock() instanceof SmartChuteBlock;
		boolean glass = state.getValue(ChuteBlock.GLASS);
		String material = smart ? "smart" : glass ? "glass" : "wood";
		for (Direction side : Direction.Plane.HORIZONTAL) {
			BlockState above = level.getBlockState(pos.above().relative(side));
			if (!ChuteBlock.isChute(above) || above.getValue(ChuteBlock.FACING) != side)
				parts.add((material.equals("wood") ? wood : "") + "wall_" + side.getSerializedName().charAt(0) + "_" + material);
		}
		if (glass && ChuteBlock.isChute(level.getBlockState(pos.above())))
			parts.add("band_top");
		if (glass && ChuteBlock.isChute(level.getBlockState(pos.below())))
			parts.add("band_bottom");
		if (smart) {
			int filter = filterCollar(level, pos, state);
			String power = state.getValue(ChuteBlock.POWERED) ? "_on" : "_off";
			if (!smartAt(level, pos.above()))
				parts.add("smart_collar_top" + (filter == 1 ? "_filter" : "") + power);
			if (!smartAt(level, pos.below()))
				parts.add("smart_collar_bottom" + (filter == -1 ? "_filter" : "") + power);
		}
		return parts;
	}

	/** Which collar of a smart chute holds the filter: 1 the top one at the top of a column (or alone), -1 the bottom one at its foot, 0 none in the middle. */
	public static int filterCollar(Level level, BlockPos pos, BlockState state) {
		if (!(state.getBlock() instanceof SmartChuteBlock))
			return 0;
		if (!smartAt(level, pos.above()))
			return 1;
		return smartAt(level, pos.below()) ? 0 : -1;
	}

	/** The chutes a slope piece cuts into: the one it is fed from and the one it feeds. */
	public static List<BlockPos> slopeCuts(Level level, BlockPos pos, BlockState state) {
		List<BlockPos> cuts = new ArrayList<>();
		Direction facing = state.getValue(ChuteBlock.FACING);
		if (facing == Direction.DOWN)
			return cuts;
		BlockPos inlet = state.getValue(ChuteBlock.SHAPE) == ChuteBlock.Shape.INTERSECTION ? pos.above() : pos.above().relative(facing);
		for (BlockPos joined : List.of(inlet, ChuteBlock.outlet(state, pos)))
			if (ChuteBlock.isChute(level.getBlockState(joined)))
				cuts.add(joined);
		return cuts;
	}

	private static boolean smartAt(Level level, BlockPos pos) {
		return level.getBlockState(pos).getBlock() instanceof SmartChuteBlock;
	}
}
