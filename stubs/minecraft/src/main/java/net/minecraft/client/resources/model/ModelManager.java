// Stand-in for the game's model manager: the baked block models.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;

public class ModelManager {
	private final BlockStateModelSet blockStateModels = new BlockStateModelSet();

	public BlockStateModelSet getBlockStateModelSet() {
		return blockStateModels;
	}
}
