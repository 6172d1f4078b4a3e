// Stand-in for Registrate's entry: the registered object, looked up once its registry is filled.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class RegistryEntry<R, T extends R> implements Supplier<T> {
	private final DeferredHolder<R, T> holder;

	public RegistryEntry(ResourceKey<R> key) {
		this.holder = DeferredHolder.create(key);
	}

	@Override
	public T get() {
		return holder.get();
	}

	public boolean isBound() {
		return holder.isBound();
	}

	public Identifier getId() {
		return holder.getId();
	}

	public ResourceKey<R> getKey() {
		return holder.getKey();
	}
}
