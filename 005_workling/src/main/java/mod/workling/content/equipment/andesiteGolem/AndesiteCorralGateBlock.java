package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.level.block.FenceGateBlock;

/** The gate of a rancher's corral; a rancher closes it behind itself and the animals. */
public class AndesiteCorralGateBlock extends FenceGateBlock {
	public AndesiteCorralGateBlock(Properties properties) {
		super(properties);
	}
}
