// Stand-in for the outside mod's items: the wrench, registered when the loader fills the item registry.
package com.simibubi.create;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllItems {
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ModEntry.ID);
	public static final DeferredItem<Item> WRENCH = ITEMS.register("wrench", () -> new Item(new Item.Properties().stacksTo(1)));

	static void register(IEventBus modBus) {
		ITEMS.register(modBus);
	}
}
