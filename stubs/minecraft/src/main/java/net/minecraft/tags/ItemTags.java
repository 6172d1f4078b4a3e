// Stand-in for the game's item tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> PLANKS = create("planks");
	public static final TagKey<Item> WOODEN_SLABS = create("wooden_slabs");
	public static final TagKey<Item> AXES = create("axes");
	public static final TagKey<Item> WOODEN_FENCES = create("wooden_fences");
	public static final TagKey<Item> ARROWS = create("arrows");
	public static final TagKey<Item> SAPLINGS = create("saplings");
	public static final TagKey<Item> ARMADILLO_FOOD = create("armadillo_food");
	public static final TagKey<Item> BEE_FOOD = create("bee_food");
	public static final TagKey<Item> CAMEL_FOOD = create("camel_food");
	public static final TagKey<Item> CAT_FOOD = create("cat_food");
	public static final TagKey<Item> CHICKEN_FOOD = create("chicken_food");
	public static final TagKey<Item> COW_FOOD = create("cow_food");
	public static final TagKey<Item> FOX_FOOD = create("fox_food");
	public static final TagKey<Item> GOAT_FOOD = create("goat_food");
	public static final TagKey<Item> HORSE_FOOD = create("horse_food");
	public static final TagKey<Item> LLAMA_FOOD = create("llama_food");
	public static final TagKey<Item> OCELOT_FOOD = create("ocelot_food");
	public static final TagKey<Item> PANDA_FOOD = create("panda_food");
	public static final TagKey<Item> PIG_FOOD = create("pig_food");
	public static final TagKey<Item> RABBIT_FOOD = create("rabbit_food");
	public static final TagKey<Item> SHEEP_FOOD = create("sheep_food");
	public static final TagKey<Item> SNIFFER_FOOD = create("sniffer_food");
	public static final TagKey<Item> WOLF_FOOD = create("wolf_food");

	public static TagKey<Item> create(Identifier id) {
		return TagKey.create(Registries.ITEM, id);
	}

	private static TagKey<Item> create(String name) {
		return create(Identifier.withDefaultNamespace(name));
	}
}
