// Stand-in for the game's light lookup of tesselated blocks, with a per-thread cache for one tesselation pass.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

public final class BlockModelLighter {
	private static final ThreadLocal<Map<BlockPos, Integer>> CACHE = new ThreadLocal<>();

	public static void enableCaching() {
		CACHE.set(new HashMap<>());
	}

	public static void clearCache() {
		CACHE.remove();
	}

	/** block light in bits 4-7, sky light in bits 20-23 */
	public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
		Map<BlockPos, Integer> cache = CACHE.get();
		if (cache == null)
			return light(level, pos);
		return cache.computeIfAbsent(pos.immutable(), p -> light(level, p));
	}

	private static int light(BlockAndTintGetter level, BlockPos pos) {
		return level.getBrightness(LightLayer.BLOCK, pos) << 4 | level.getBrightness(LightLayer.SKY, pos) << 20;
	}
}
