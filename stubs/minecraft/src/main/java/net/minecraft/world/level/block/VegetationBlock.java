// Stand-in for the game's plant block: it grows on ground and nothing collides with it.
package net.minecraft.world.level.block;

public class VegetationBlock extends Block {
	public VegetationBlock(Properties properties) {
		super(properties.noCollision());
	}
}
