// Stand-in for the game's item tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> PLANKS = create("planks");

	public static TagKey<Item> create(Identifier id) {
		return TagKey.create(Registries.ITEM, id);
	}

	private static TagKey<Item> create(String name) {
		return create(Identifier.withDefaultNamespace(name));
	}
}
