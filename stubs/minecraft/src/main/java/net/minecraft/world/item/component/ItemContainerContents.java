// Stand-in for the game's item stacks kept inside an item, such as a package.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
	public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
	public static final com.mojang.serialization.Codec<ItemContainerContents> CODEC = com.mojang.serialization.Codec.of();

	public static ItemContainerContents fromItems(List<ItemStack> items) {
		return new ItemContainerContents(List.copyOf(items));
	}

	/** Copies of the stored stacks that are not empty. */
	public Iterable<ItemStack> nonEmptyItemsCopy() {
		return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
	}

	/** Copies of the stored stacks into the list, slot by slot, as far as the list reaches. */
	public void copyInto(net.minecraft.core.NonNullList<ItemStack> list) {
		for (int i = 0; i < Math.min(items.size(), list.size()); i++)
			list.set(i, items.get(i).copy());
	}
}
