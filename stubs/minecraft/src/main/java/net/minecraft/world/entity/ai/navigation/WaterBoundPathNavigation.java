// Stand-in for the game's swimming navigation: water cells only, in all six directions.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

public class WaterBoundPathNavigation extends PathNavigation {
	public WaterBoundPathNavigation(Mob mob, Level level) {
		super(mob, level);
	}

	@Override
	protected List<BlockPos> neighbours(BlockPos from) {
		List<BlockPos> out = new ArrayList<>();
		for (Direction d : Direction.values())
			out.add(from.relative(d));
		return out;
	}

	@Override
	protected PathType typeAt(BlockPos pos) {
		return level.getFluidState(pos).is(FluidTags.WATER) && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() ? PathType.OPEN : PathType.BLOCKED;
	}
}
