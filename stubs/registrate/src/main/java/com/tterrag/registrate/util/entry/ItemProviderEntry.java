// Stand-in for Registrate's entry of something that has an item: stack and item tests.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemProviderEntry<R, T extends R> extends RegistryEntry<R, T> implements ItemLike {
	public ItemProviderEntry(ResourceKey<R> key) {
		super(key);
	}

	@Override
	public Item asItem() {
		return ((ItemLike) get()).asItem();
	}

	public ItemStack asStack() {
		return new ItemStack(asItem());
	}

	public boolean isIn(ItemStack stack) {
		return stack.is(asItem());
	}
}
