package mod.workling.content.logistics.filter;

import net.minecraft.world.item.Item;

/** The filter item; golem chests recognise an old stored filter by this type. */
public class FilterItem extends Item {
	public FilterItem(Properties properties) {
		super(properties);
	}
}
