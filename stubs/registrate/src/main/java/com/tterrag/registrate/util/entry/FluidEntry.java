// Stand-in for Registrate's fluid entry: the flowing fluid, with its source and its bucket.
package com.tterrag.registrate.util.entry;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

public class FluidEntry<T extends Fluid> extends RegistryEntry<Fluid, T> {
	private final RegistryEntry<Fluid, ? extends Fluid> source;
	private final ItemEntry<? extends Item> bucket;

	public FluidEntry(ResourceKey<Fluid> flowing, RegistryEntry<Fluid, ? extends Fluid> source, ItemEntry<? extends Item> bucket) {
		super(flowing);
		this.source = source;
		this.bucket = bucket;
	}

	/**
	 * Reads the source from the entry passed in, where Registrate asks the flowing fluid itself.
	 */
	public Fluid getSource() {
		return source.get();
	}

	public Optional<Item> getBucket() {
		return bucket == null ? Optional.empty() : Optional.of(bucket.get());
	}
}
