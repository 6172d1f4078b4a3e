// Stand-in for the game's world-generation feature: something placed into the level at a position.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class Feature<C> {
	/** Whether the feature was placed. */
	public abstract boolean place(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin);
}
