// Stand-in for the outside mod's entry class: registers its items on its mod bus.
package com.simibubi.create;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(ModEntry.ID)
public class ModEntry {
	public static final String ID = "create";

	public ModEntry(IEventBus modBus) {
		AllItems.register(modBus);
	}
}
