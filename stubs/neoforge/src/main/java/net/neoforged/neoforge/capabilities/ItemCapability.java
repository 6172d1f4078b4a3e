// Stand-in for the loader's capability of an item: what each item offers, asked for with a context.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
	private final Identifier name;
	final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new HashMap<>();

	private ItemCapability(Identifier name) {
		this.name = name;
	}

	public static <T, C> ItemCapability<T, C> create(Identifier name) {
		return new ItemCapability<>(name);
	}

	/** What the stack offers for the context, or null. */
	public T getCapability(ItemStack stack, C context) {
		ICapabilityProvider<ItemStack, C, T> provider = stack.isEmpty() ? null : providers.get(stack.getItem());
		return provider == null ? null : provider.getCapability(stack, context);
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
