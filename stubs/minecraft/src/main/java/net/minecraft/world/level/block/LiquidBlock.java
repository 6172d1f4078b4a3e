// Stand-in for the game's liquid block: a cell filled with a fluid, with no collision.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
	public final Fluid fluid;

	public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
		super(properties.noCollision());
		this.fluid = fluid;
	}
}
