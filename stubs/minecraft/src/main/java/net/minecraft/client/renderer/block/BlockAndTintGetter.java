// Stand-in for the game's block view that block models are tesselated from: blocks, light, shading and tint.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
	CardinalLighting cardinalLighting();

	int getBlockTint(BlockPos pos, ColorResolver color);

	LevelLightEngine getLightEngine();

	int getBrightness(LightLayer type, BlockPos pos);
}
