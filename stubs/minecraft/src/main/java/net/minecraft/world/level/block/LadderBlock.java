// Stand-in for the game's ladder: a climbable block with no floor on top.
package net.minecraft.world.level.block;

public class LadderBlock extends Block {
	public LadderBlock(Properties properties) {
		super(properties);
	}
}
