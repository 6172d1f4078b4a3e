/*
 * A plain item with no custom behaviour that stacks to 64 at common rarity.
 */
package net.mcreator.createextrasjh.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class CoalgraphitedustItem extends Item {
	public CoalgraphitedustItem() {
		super(new Item.Properties().stacksTo(64).rarity(Rarity.COMMON));
	}
}
