// Stand-in for the game's block model tesselator: hands each visible quad of a model on, shaded by its side and lit from the cell it faces.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
	/** takes one quad, moved by x, y, z, with its color (ARGB) and packed light */
	@FunctionalInterface
	public interface QuadOutput {
		void put(float x, float y, float z, BakedQuad quad, int color, int light);
	}

	private final boolean cull;

	/** ambient occlusion is not modelled here, and the placeholder quads take no tint */
	public ModelBlockRenderer(boolean ambientOcclusion, boolean cull, BlockColors blockColors) {
		this.cull = cull;
	}

	/** with culling on, a side covered by a full face of the neighbouring block is left out; the placeholder models have no random variants to seed */
	public void tesselateBlock(QuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos, BlockState state, BlockStateModel model, long seed) {
		for (BakedQuad quad : model.quads()) {
			BlockPos facing = pos.relative(quad.direction());
			if (cull && level.getBlockState(facing).isFaceSturdy(level, facing, quad.direction().getOpposite()))
				continue;
			int shade = (int) (level.cardinalLighting().byFace(quad.direction()) * 255);
			output.put(x, y, z, quad, 0xFF000000 | shade * 0x010101, BlockModelLighter.getLightColor(level, facing));
		}
	}
}
