// Stand-in for the game's baked model of a block state: its quads.
package net.minecraft.client.renderer.block.model;

import java.util.Arrays;
import java.util.List;
import net.minecraft.core.Direction;

public record BlockStateModel(List<BakedQuad> quads) {
	/** the blank placeholder model: the full cube, one quad a side */
	public static final BlockStateModel CUBE = new BlockStateModel(Arrays.stream(Direction.values()).map(BakedQuad::face).toList());
}
