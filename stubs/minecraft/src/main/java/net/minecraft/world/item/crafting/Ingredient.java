// Stand-in for the game's recipe ingredient: the items, or the item tag, a slot accepts.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
	public static final com.mojang.serialization.Codec<Ingredient> CODEC = com.mojang.serialization.Codec.of();
	public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = net.minecraft.network.codec.ByteBufCodecs.kept();

	private final List<Item> items;
	private final TagKey<Item> tag;

	private Ingredient(List<Item> items, TagKey<Item> tag) {
		this.items = items;
		this.tag = tag;
	}

	/**
	 * An empty list gives an ingredient that matches nothing in this stub, unlike the game, which
	 * throws for an empty ingredient.
	 */
	public static Ingredient of(ItemLike... items) {
		return new Ingredient(java.util.Arrays.stream(items).map(ItemLike::asItem).toList(), null);
	}

	public static Ingredient of(TagKey<Item> tag) {
		return new Ingredient(List.of(), tag);
	}

	@Override
	public boolean test(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		return tag != null ? BuiltInRegistries.ITEM.isInTag(tag, stack.getItem()) : items.contains(stack.getItem());
	}
}
