// Stand-in for the loader's common tags.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * This stub holds one item tag and one entity tag, while the loader's class defines many more.
 */
public class Tags {
	public static class Items {
		public static final TagKey<net.minecraft.world.item.Item> HIDDEN_FROM_RECIPE_VIEWERS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "hidden_from_recipe_viewers"));
	}

	public static class EntityTypes {
		public static final TagKey<EntityType<?>> TELEPORTING_NOT_SUPPORTED = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("c", "teleporting_not_supported"));
	}
}
