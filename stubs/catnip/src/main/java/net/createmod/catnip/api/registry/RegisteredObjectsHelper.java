// Stand-in for catnip's lookup of registered objects' ids.
package net.createmod.catnip.api.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class RegisteredObjectsHelper {
	public static Identifier getKeyOrThrow(Item item) {
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		if (id == null)
			throw new IllegalArgumentException("Could not get key for item " + item);
		return id;
	}
}
