// Stand-in for the game's baked models of all block states; there are no model files here, so each state shows the placeholder cube.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
	public BlockStateModel get(BlockState state) {
		return BlockStateModel.CUBE;
	}
}
