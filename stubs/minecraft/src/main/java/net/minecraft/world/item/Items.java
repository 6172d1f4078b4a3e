// Stand-in for the game's own items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Items {
	/**
	 * AIR is a plain Item here, unlike the game, where the air item is tied to the air block.
	 */
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
	public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
	public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
	public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
	public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().stacksTo(16)));
	public static final Item HONEYCOMB = register("honeycomb", new Item(new Item.Properties()));
	public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
	public static final Item PAPER = register("paper", new Item(new Item.Properties()));
	public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
	public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
	public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(net.minecraft.world.level.block.Blocks.WHEAT, new Item.Properties()));
	public static final Item CARROT = register("carrot", new BlockItem(net.minecraft.world.level.block.Blocks.CARROTS, new Item.Properties()));
	public static final Item POTATO = register("potato", new BlockItem(net.minecraft.world.level.block.Blocks.POTATOES, new Item.Properties()));
	public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new BlockItem(net.minecraft.world.level.block.Blocks.BEETROOTS, new Item.Properties()));
	/**
	 * Melon and pumpkin seeds are plain Items here, unlike the game, where each one places its
	 * stem block.
	 */
	public static final Item MELON_SEEDS = register("melon_seeds", new Item(new Item.Properties()));
	public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", new Item(new Item.Properties()));
	public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
	public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
	public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
	public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
	public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
	public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
	public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
	public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
	public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new BlockItem(net.minecraft.world.level.block.Blocks.CARVED_PUMPKIN, new Item.Properties()));
	/**
	 * Bow, crossbow and shield only stack to one here and have no durability, unlike the game,
	 * where each wears out with use.
	 */
	public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
	public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().stacksTo(1)));
	public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
	/**
	 * The iron pickaxe has no durability here, unlike the game, where it lasts for the iron tool
	 * material's number of uses.
	 */
	public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
	public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
	/**
	 * Ancient debris is a plain Item here, unlike the game, where it places its block.
	 */
	public static final Item ANCIENT_DEBRIS = register("ancient_debris", new Item(new Item.Properties()));
	public static final Item ICE = register("ice", new BlockItem(net.minecraft.world.level.block.Blocks.ICE, new Item.Properties()));
	public static final Item PACKED_ICE = register("packed_ice", new BlockItem(net.minecraft.world.level.block.Blocks.PACKED_ICE, new Item.Properties()));
	public static final Item BLUE_ICE = register("blue_ice", new BlockItem(net.minecraft.world.level.block.Blocks.BLUE_ICE, new Item.Properties()));
	public static final Item SNOW_BLOCK = register("snow_block", new BlockItem(net.minecraft.world.level.block.Blocks.SNOW_BLOCK, new Item.Properties()));
	public static final Item CHORUS_FLOWER = register("chorus_flower", new BlockItem(net.minecraft.world.level.block.Blocks.CHORUS_FLOWER, new Item.Properties()));
	public static final Item CRIMSON_FUNGUS = register("crimson_fungus", new BlockItem(net.minecraft.world.level.block.Blocks.CRIMSON_FUNGUS, new Item.Properties()));
	public static final Item WARPED_FUNGUS = register("warped_fungus", new BlockItem(net.minecraft.world.level.block.Blocks.WARPED_FUNGUS, new Item.Properties()));
	public static final Item MANGROVE_PROPAGULE = register("mangrove_propagule", new BlockItem(net.minecraft.world.level.block.Blocks.MANGROVE_PROPAGULE, new Item.Properties()));

	public static final Item HAY_BLOCK = register("hay_block", new BlockItem(net.minecraft.world.level.block.Blocks.HAY_BLOCK, new Item.Properties()));
	public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));

	static {
		// Tags are filled in code here, each holding only the items named in this class, unlike
		// the game, which loads them from data pack files with many more members.
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.ARROWS, ARROW);
	}

	public static final Item SWEET_BERRIES = register("sweet_berries", new BlockItem(net.minecraft.world.level.block.Blocks.SWEET_BERRY_BUSH, new Item.Properties()));
	public static final Item GLOW_BERRIES = register("glow_berries", new BlockItem(net.minecraft.world.level.block.Blocks.CAVE_VINES, new Item.Properties()));
	public static final Item COCOA_BEANS = register("cocoa_beans", new BlockItem(net.minecraft.world.level.block.Blocks.COCOA, new Item.Properties()));
	public static final Item KELP = register("kelp", new BlockItem(net.minecraft.world.level.block.Blocks.KELP, new Item.Properties()));
	public static final Item BROWN_MUSHROOM = register("brown_mushroom", new BlockItem(net.minecraft.world.level.block.Blocks.BROWN_MUSHROOM, new Item.Properties()));
	public static final Item RED_MUSHROOM = register("red_mushroom", new BlockItem(net.minecraft.world.level.block.Blocks.RED_MUSHROOM, new Item.Properties()));
	public static final Item NETHER_WART = register("nether_wart", new BlockItem(net.minecraft.world.level.block.Blocks.NETHER_WART, new Item.Properties()));
	public static final Item TORCHFLOWER_SEEDS = register("torchflower_seeds", new BlockItem(net.minecraft.world.level.block.Blocks.TORCHFLOWER_CROP, new Item.Properties()));
	public static final Item PITCHER_POD = register("pitcher_pod", new BlockItem(net.minecraft.world.level.block.Blocks.PITCHER_CROP, new Item.Properties()));
	public static final Item AZALEA = register("azalea", new BlockItem(net.minecraft.world.level.block.Blocks.AZALEA, new Item.Properties()));
	public static final Item FLOWERING_AZALEA = register("flowering_azalea", new BlockItem(net.minecraft.world.level.block.Blocks.FLOWERING_AZALEA, new Item.Properties()));
	public static final Item SNIFFER_EGG = register("sniffer_egg", new BlockItem(net.minecraft.world.level.block.Blocks.SNIFFER_EGG, new Item.Properties()));
	/**
	 * White wool is a plain Item here, unlike the game, where it places the wool block.
	 */
	public static final Item WHITE_WOOL = register("white_wool", new Item(new Item.Properties()));
	public static final Item SPIDER_EYE = register("spider_eye", new Item(new Item.Properties()));
	public static final Item ARMADILLO_SCUTE = register("armadillo_scute", new Item(new Item.Properties()));
	public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
	public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
	public static final Item BRUSH = register("brush", new Item(new Item.Properties().durability(64)));
	public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().stacksTo(1)));
	public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item(new Item.Properties().stacksTo(1)));

	public static final Item OAK_SAPLING = register("oak_sapling", new BlockItem(net.minecraft.world.level.block.Blocks.OAK_SAPLING, new Item.Properties()));

	public static final Item OAK_LOG = register("oak_log", new BlockItem(net.minecraft.world.level.block.Blocks.OAK_LOG, new Item.Properties()));
	public static final Item MANGROVE_LOG = register("mangrove_log", new BlockItem(net.minecraft.world.level.block.Blocks.MANGROVE_LOG, new Item.Properties()));
	public static final Item MANGROVE_ROOTS = register("mangrove_roots", new BlockItem(net.minecraft.world.level.block.Blocks.MANGROVE_ROOTS, new Item.Properties()));

	static {
		for (Item sapling : new Item[] { OAK_SAPLING, AZALEA, FLOWERING_AZALEA })
			BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.SAPLINGS, sapling);
	}

	public static final Item BAMBOO = register("bamboo", new BlockItem(net.minecraft.world.level.block.Blocks.BAMBOO, new Item.Properties()));
	public static final Item BIRCH_PLANKS = register("birch_planks", new BlockItem(net.minecraft.world.level.block.Blocks.BIRCH_PLANKS, new Item.Properties()));
	public static final Item CACTUS = register("cactus", new BlockItem(net.minecraft.world.level.block.Blocks.CACTUS, new Item.Properties()));
	public static final Item COBBLESTONE = register("cobblestone", new BlockItem(net.minecraft.world.level.block.Blocks.COBBLESTONE, new Item.Properties()));
	public static final Item DANDELION = register("dandelion", new BlockItem(net.minecraft.world.level.block.Blocks.DANDELION, new Item.Properties()));
	public static final Item DIRT = register("dirt", new BlockItem(net.minecraft.world.level.block.Blocks.DIRT, new Item.Properties()));
	public static final Item GOLD_BLOCK = register("gold_block", new BlockItem(net.minecraft.world.level.block.Blocks.GOLD_BLOCK, new Item.Properties()));
	public static final Item GRAVEL = register("gravel", new BlockItem(net.minecraft.world.level.block.Blocks.GRAVEL, new Item.Properties()));
	public static final Item IRON_BLOCK = register("iron_block", new BlockItem(net.minecraft.world.level.block.Blocks.IRON_BLOCK, new Item.Properties()));
	public static final Item OAK_PLANKS = register("oak_planks", new BlockItem(net.minecraft.world.level.block.Blocks.OAK_PLANKS, new Item.Properties()));
	public static final Item OAK_SLAB = register("oak_slab", new BlockItem(net.minecraft.world.level.block.Blocks.OAK_SLAB, new Item.Properties()));
	public static final Item OBSIDIAN = register("obsidian", new BlockItem(net.minecraft.world.level.block.Blocks.OBSIDIAN, new Item.Properties()));
	public static final Item SMOOTH_STONE = register("smooth_stone", new BlockItem(net.minecraft.world.level.block.Blocks.SMOOTH_STONE, new Item.Properties()));
	public static final Item SMOOTH_STONE_SLAB = register("smooth_stone_slab", new BlockItem(net.minecraft.world.level.block.Blocks.SMOOTH_STONE_SLAB, new Item.Properties()));
	public static final Item SPRUCE_PLANKS = register("spruce_planks", new BlockItem(net.minecraft.world.level.block.Blocks.SPRUCE_PLANKS, new Item.Properties()));

	static {
		for (Item planks : new Item[] { OAK_PLANKS, BIRCH_PLANKS, SPRUCE_PLANKS })
			BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.PLANKS, planks);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.WOODEN_SLABS, OAK_SLAB);
	}

	public static final Item STONE = register("stone", new BlockItem(net.minecraft.world.level.block.Blocks.STONE, new Item.Properties()));
	public static final Item STONE_BRICKS = register("stone_bricks", new BlockItem(net.minecraft.world.level.block.Blocks.STONE_BRICKS, new Item.Properties()));
	public static final Item TORCHFLOWER = register("torchflower", new BlockItem(net.minecraft.world.level.block.Blocks.TORCHFLOWER, new Item.Properties()));
	public static final Item BEEF = register("beef", new Item(new Item.Properties()));
	public static final Item COD = register("cod", new Item(new Item.Properties()));
	public static final Item DRIED_KELP = register("dried_kelp", new Item(new Item.Properties()));
	public static final Item STICK = register("stick", new Item(new Item.Properties()));
	/**
	 * These tools have no durability here either, unlike the game, where each wears out after its
	 * material's number of uses.
	 */
	public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().stacksTo(1)));
	public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(new Item.Properties().stacksTo(1)));

	static {
		// The animals' food tags the golems read.
		for (net.minecraft.tags.TagKey<Item> tag : java.util.List.of(net.minecraft.tags.ItemTags.COW_FOOD, net.minecraft.tags.ItemTags.SHEEP_FOOD,
				net.minecraft.tags.ItemTags.GOAT_FOOD, net.minecraft.tags.ItemTags.HORSE_FOOD))
			BuiltInRegistries.ITEM.addToTag(tag, WHEAT);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.PIG_FOOD, CARROT);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.RABBIT_FOOD, CARROT);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.RABBIT_FOOD, DANDELION);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.CHICKEN_FOOD, WHEAT_SEEDS);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.CHICKEN_FOOD, TORCHFLOWER_SEEDS);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.SNIFFER_FOOD, TORCHFLOWER_SEEDS);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.WOLF_FOOD, BEEF);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.CAT_FOOD, COD);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.PANDA_FOOD, BAMBOO);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.ARMADILLO_FOOD, SPIDER_EYE);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.CAMEL_FOOD, CACTUS);
		BuiltInRegistries.ITEM.addToTag(net.minecraft.tags.ItemTags.FOX_FOOD, SWEET_BERRIES);
	}

	private static Item register(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
	}
}
