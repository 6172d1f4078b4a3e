// Stand-in for the game's built-in loot tables: the harvests that plants give when picked.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BuiltInLootTables {
	private static final Map<ResourceKey<LootTable>, LootTable> TABLES = new HashMap<>();

	public static final ResourceKey<LootTable> HARVEST_SWEET_BERRY_BUSH = register("harvest/sweet_berry_bush", () -> List.of(new ItemStack(Items.SWEET_BERRIES, 2)));
	public static final ResourceKey<LootTable> HARVEST_CAVE_VINE = register("harvest/cave_vine", () -> List.of(new ItemStack(Items.GLOW_BERRIES)));

	private BuiltInLootTables() {}

	public static LootTable get(ResourceKey<LootTable> key) {
		// The game keeps only keys here and loads tables from data packs; this stub holds fixed
		// stacks, and an unknown key gives none.
		return TABLES.getOrDefault(key, new LootTable(List::of));
	}

	private static ResourceKey<LootTable> register(String path, Supplier<List<ItemStack>> drops) {
		ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
		TABLES.put(key, new LootTable(drops));
		return key;
	}
}
