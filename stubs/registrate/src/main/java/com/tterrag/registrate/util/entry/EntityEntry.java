// Stand-in for Registrate's entity type entry.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Lacks Registrate's create and is helpers.
 */
public class EntityEntry<T extends Entity> extends RegistryEntry<EntityType<?>, EntityType<T>> {
	public EntityEntry(ResourceKey<EntityType<?>> key) {
		super(key);
	}
}
