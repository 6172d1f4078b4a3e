// Stand-in for the game's tree features, each grown by a plain trunk-and-crown generator.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;

public class TreeFeatures {
	public static final ResourceKey<Feature<?>> OAK = tree("oak", Blocks.OAK_LOG, Blocks.OAK_LEAVES, 4, 1, 2);
	public static final ResourceKey<Feature<?>> FANCY_OAK = tree("fancy_oak", Blocks.OAK_LOG, Blocks.OAK_LEAVES, 7, 1, 3);
	public static final ResourceKey<Feature<?>> BIRCH = tree("birch", Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 5, 1, 2);
	public static final ResourceKey<Feature<?>> DARK_OAK = tree("dark_oak", Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES, 6, 2, 3);
	public static final ResourceKey<Feature<?>> MEGA_SPRUCE = tree("mega_spruce", Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 13, 2, 3);
	public static final ResourceKey<Feature<?>> AZALEA_TREE = tree("azalea_tree", Blocks.OAK_LOG, Blocks.AZALEA_LEAVES, 4, 1, 2);
	public static final ResourceKey<Feature<?>> HUGE_RED_MUSHROOM = tree("huge_red_mushroom", Blocks.MUSHROOM_STEM, Blocks.RED_MUSHROOM_BLOCK, 5, 1, 2);
	public static final ResourceKey<Feature<?>> HUGE_BROWN_MUSHROOM = tree("huge_brown_mushroom", Blocks.MUSHROOM_STEM, Blocks.BROWN_MUSHROOM_BLOCK, 5, 1, 3);
	public static final ResourceKey<Feature<?>> CRIMSON_FUNGUS_PLANTED = tree("crimson_fungus_planted", Blocks.CRIMSON_STEM, Blocks.NETHER_WART_BLOCK, 5, 1, 2);

	/**
	 * The game's keys name configured features that a bootstrap context fills in later; here each
	 * tree is built and put in the feature registry as soon as the class loads.
	 */
	private static ResourceKey<Feature<?>> tree(String name, Block trunk, Block crown, int minHeight, int width, int radius) {
		ResourceKey<Feature<?>> key = ResourceKey.create(Registries.FEATURE, Identifier.withDefaultNamespace(name));
		Registry.register(BuiltInRegistries.FEATURE, key.location(), new TreeFeature(trunk, crown, minHeight, width, radius));
		return key;
	}
}
