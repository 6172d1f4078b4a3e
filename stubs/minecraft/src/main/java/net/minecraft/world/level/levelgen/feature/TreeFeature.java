// Stand-in for the game's tree features: a trunk (one or two blocks wide) under a round crown.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class TreeFeature extends Feature<Void> {
	private final Block trunk;
	private final Block crown;
	private final int minHeight;
	private final int width;
	private final int radius;

	public TreeFeature(Block trunk, Block crown, int minHeight, int width, int radius) {
		this.trunk = trunk;
		this.crown = crown;
		this.minHeight = minHeight;
		this.width = width;
		this.radius = radius;
	}

	/** Grows only where the trunk finds air, plants or leaves; the crown fills only such cells, so it may reach into a neighbour's crown. */
	@Override
	public boolean place(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		int height = minHeight + random.nextInt(3);
		BlockPos top = origin.above(height);
		for (BlockPos pos : BlockPos.betweenClosed(origin, top.offset(width - 1, 0, width - 1)))
			if (!free(level.getBlockState(pos)))
				return false;
		for (BlockPos pos : BlockPos.betweenClosed(top.offset(-radius, -radius, -radius), top.offset(radius + width - 1, radius, radius + width - 1)))
			if (pos.distSqr(top) <= (radius + 0.5) * (radius + 0.5) + width * width && free(level.getBlockState(pos)))
				level.setBlock(pos, crown.defaultBlockState(), 3);
		for (int y = 0; y < height; y++)
			for (BlockPos pos : BlockPos.betweenClosed(origin.above(y), origin.offset(width - 1, y, width - 1)))
				level.setBlock(pos, trunk.defaultBlockState(), 3);
		return true;
	}

	private static boolean free(BlockState state) {
		return state.isAir() || state.getBlock() instanceof VegetationBlock || state.getBlock() instanceof LeavesBlock;
	}
}
