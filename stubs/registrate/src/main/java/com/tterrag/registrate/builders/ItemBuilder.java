// Stand-in for Registrate's item builder: the item's factory and English name; models are made by data generation, which is not run here.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> {
	private final AbstractRegistrate<?> owner;
	private final P parent;
	private final String name;
	private final NonNullFunction<Item.Properties, T> factory;

	public ItemBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<Item.Properties, T> factory) {
		this.owner = owner;
		this.parent = parent;
		this.name = name;
		this.factory = factory;
	}

	public ItemBuilder<T, P> model(NonNullSupplier<? extends NonNullBiConsumer<?, ?>> model) {
		return this;
	}

	public ItemBuilder<T, P> lang(String name) {
		owner.addLang("item." + owner.getModid() + "." + this.name, name);
		return this;
	}

	public ItemEntry<T> register() {
		return owner.accept(name, Registries.ITEM, () -> factory.apply(new Item.Properties()), ItemEntry::new);
	}

	/** Registers the item and returns to the builder it belongs to. */
	public P build() {
		register();
		return parent;
	}
}
