package net.mcreator.createextrasjh;

import net.mcreator.createextrasjh.init.CreateextrasjhModBlocks;
import net.mcreator.createextrasjh.init.CreateextrasjhModItems;
import net.mcreator.createextrasjh.init.CreateextrasjhModTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("createextrasjh")
public class CreateextrasjhMod {
	public CreateextrasjhMod(IEventBus modEventBus) {
		// Blocks first: the block items look their blocks up when they are registered.
		CreateextrasjhModBlocks.REGISTRY.register(modEventBus);
		CreateextrasjhModItems.REGISTRY.register(modEventBus);
		CreateextrasjhModTabs.REGISTRY.register(modEventBus);
	}
}
