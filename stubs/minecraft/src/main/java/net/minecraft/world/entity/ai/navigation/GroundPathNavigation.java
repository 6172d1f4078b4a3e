// Stand-in for the game's walking navigation: cells where the mob's body fits and something holds it up.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import java.util.List;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.pathfinder.PathType;

public class GroundPathNavigation extends PathNavigation {
	public GroundPathNavigation(Mob mob, Level level) {
		super(mob, level);
	}

	protected boolean open(BlockPos pos) {
		return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
	}

	@Override
	protected PathType typeAt(BlockPos pos) {
		if (!open(pos) || !open(pos.above()))
			return PathType.BLOCKED;
		if (tall(pos.below()))
			return PathType.FENCE;
		if (level.getFluidState(pos).is(FluidTags.LAVA))
			return PathType.LAVA;
		if (level.getFluidState(pos).is(FluidTags.WATER))
			return PathType.WATER;
		return open(pos.below()) && !level.getFluidState(pos.below()).is(FluidTags.WATER) && !climbable(pos) ? PathType.BLOCKED : PathType.WALKABLE;
	}

	/** A fence, wall or closed gate: a block the mob's legs can't step onto. */
	protected boolean tall(BlockPos pos) {
		var state = level.getBlockState(pos);
		return state.is(BlockTags.FENCES) || state.is(BlockTags.WALLS) || state.getBlock() instanceof FenceBlock
			|| state.getBlock() instanceof FenceGateBlock && !open(pos);
	}

	/** A ladder or other climbable block, which holds the mob up and lets it move straight up or down. */
	protected boolean climbable(BlockPos pos) {
		var state = level.getBlockState(pos);
		return state.getBlock() instanceof LadderBlock || state.is(BlockTags.CLIMBABLE);
	}

	@Override
	protected List<BlockPos> neighbours(BlockPos from) {
		List<BlockPos> out = super.neighbours(from);
		if (climbable(from))
			out.add(from.above());
		if (climbable(from.below()))
			out.add(from.below());
		return out;
	}
}
