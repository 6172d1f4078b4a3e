// Stand-in for the game's block tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> CROPS = create("crops");
	public static final TagKey<Block> FLOWERS = create("flowers");
	public static final TagKey<Block> REPLACEABLE_BY_TREES = create("replaceable_by_trees");
	public static final TagKey<Block> WOODEN_TRAPDOORS = create("wooden_trapdoors");
	public static final TagKey<Block> WART_BLOCKS = create("wart_blocks");
	public static final TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe");
	public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
	public static final TagKey<Block> LEAVES = create("leaves");
	public static final TagKey<Block> SAPLINGS = create("saplings");
	public static final TagKey<Block> CAMPFIRES = create("campfires");
	public static final TagKey<Block> LOGS = create("logs");
	public static final TagKey<Block> CLIMBABLE = create("climbable");

	public static final TagKey<Block> FENCES = create("fences");
	public static final TagKey<Block> WALLS = create("walls");

	public static final TagKey<Block> SNIFFER_EGG_HATCH_BOOST = create("sniffer_egg_hatch_boost");

	public static final TagKey<Block> SUBSTRATE_OVERWORLD = create("substrate_overworld");
	public static final TagKey<Block> DIRT = create("dirt");
	public static final TagKey<Block> GRASS_BLOCKS = create("grass_blocks");
	public static final TagKey<Block> MOSS_BLOCKS = create("moss_blocks");
	public static final TagKey<Block> MUD = create("mud");
	public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
	public static final TagKey<Block> SAND = create("sand");
	public static final TagKey<Block> OVERRIDES_MUSHROOM_LIGHT_REQUIREMENT = create("overrides_mushroom_light_requirement");

	public static TagKey<Block> create(Identifier id) {
		return TagKey.create(Registries.BLOCK, id);
	}

	private static TagKey<Block> create(String name) {
		return create(Identifier.withDefaultNamespace(name));
	}
}
