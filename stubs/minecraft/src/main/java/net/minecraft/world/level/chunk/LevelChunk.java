// Stand-in for the game's chunk: a 16 by 16 column of the level and the block entities in it.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
	private final Level level;
	private final int x, z;
	private final Map<BlockPos, BlockEntity> blockEntities;

	public LevelChunk(Level level, int x, int z, Map<BlockPos, BlockEntity> blockEntities) {
		this.level = level;
		this.x = x;
		this.z = z;
		this.blockEntities = blockEntities;
	}

	public Level getLevel() {
		return level;
	}

	public Map<BlockPos, BlockEntity> getBlockEntities() {
		return blockEntities;
	}
}
