// Stand-in for the game's stairs: a block with a step to stand on.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
	public StairBlock(Properties properties) {
		super(properties);
	}
}
