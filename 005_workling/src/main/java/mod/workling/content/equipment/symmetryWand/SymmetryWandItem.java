package mod.workling.content.equipment.symmetryWand;

import net.minecraft.world.item.Item;

/** The wand of symmetry; only given by command. */
public class SymmetryWandItem extends Item {

	public SymmetryWandItem(Properties properties) {
		super(properties);
	}
}
