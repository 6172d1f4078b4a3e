// Stand-in for the game's own blocks: air (never drawn), and the redstone block that powers its neighbours.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
	/**
	 * Air gets default properties here with no noCollision() call, whereas the game's air block
	 * has no collision and is marked as air.
	 */
	public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()) {
		@Override
		protected RenderShape getRenderShape(BlockState state) {
			return RenderShape.INVISIBLE;
		}
	});
	public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of().strength(5, 6)) {
		@Override
		protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
			return 15;
		}
	});

	public static final Block WATER = register("water", new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER, BlockBehaviour.Properties.of().strength(100)));
	public static final Block LAVA = register("lava", new LiquidBlock(net.minecraft.world.level.material.Fluids.LAVA, BlockBehaviour.Properties.of().strength(100)));

	public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
	public static final Block IRON_ORE = register("iron_ore", new Block(BlockBehaviour.Properties.of()));
	/**
	 * The ice blocks take default properties, while the game gives ice, packed ice and blue ice a
	 * lower friction so entities slide on them.
	 */
	public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()));
	public static final Block PACKED_ICE = register("packed_ice", new Block(BlockBehaviour.Properties.of()));
	public static final Block BLUE_ICE = register("blue_ice", new Block(BlockBehaviour.Properties.of()));
	/**
	 * Snow layers are built with noCollision() here, but in the game a snow layer two or more
	 * layers deep has a collision box.
	 */
	public static final Block SNOW = register("snow", new SnowLayerBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block SNOW_BLOCK = register("snow_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(BlockBehaviour.Properties.of()));
	/**
	 * The ladder has no collision here, while the game's ladder keeps a thin box against its wall.
	 */
	public static final Block LADDER = register("ladder", new LadderBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of()));
	/**
	 * Grass, farmland and path are plain blocks here, without the game's snowy or moisture
	 * properties or the path's lower shape.
	 */
	public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block FARMLAND = register("farmland", new Block(BlockBehaviour.Properties.of()));
	public static final Block DIRT_PATH = register("dirt_path", new Block(BlockBehaviour.Properties.of()));
	public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of()));
	/**
	 * Cactus is a plain block here, without the game's growth, contact damage or narrower box.
	 */
	public static final Block CACTUS = register("cactus", new Block(BlockBehaviour.Properties.of()));
	public static final Block SHORT_GRASS = register("short_grass", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock(BlockBehaviour.Properties.of()));
	public static final Block FERN = register("fern", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block LARGE_FERN = register("large_fern", new DoublePlantBlock(BlockBehaviour.Properties.of()));
	public static final Block SUGAR_CANE = register("sugar_cane", new Block(BlockBehaviour.Properties.of().noCollision()));
	/**
	 * Bamboo is built without collision, unlike the game's bamboo stalk, which has a thin
	 * collision post.
	 */
	public static final Block BAMBOO = register("bamboo", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block KELP = register("kelp", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block COCOA = register("cocoa", new CocoaBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block BROWN_MUSHROOM = register("brown_mushroom", new MushroomBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block RED_MUSHROOM = register("red_mushroom", new MushroomBlock(BlockBehaviour.Properties.of().noCollision()));
	/**
	 * The stems carry no age or facing property here, unlike the game's stem blocks.
	 */
	public static final Block MELON_STEM = register("melon_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block PUMPKIN_STEM = register("pumpkin_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new Block(BlockBehaviour.Properties.of().noCollision()));

	public static final Block WHEAT = register("wheat", new CropBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block CARROTS = register("carrots", new CropBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block POTATOES = register("potatoes", new CropBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block BEETROOTS = register("beetroots", new CropBlock(BlockBehaviour.Properties.of().noCollision()));
	/**
	 * Mangrove and oak logs are plain blocks with no axis, though the game's logs are rotated
	 * pillars, as the other logs here are.
	 */
	public static final Block MANGROVE_LOG = register("mangrove_log", new Block(BlockBehaviour.Properties.of()));
	public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(BlockBehaviour.Properties.of()));
	public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", new Block(BlockBehaviour.Properties.of()));
	public static final Block MUSHROOM_STEM = register("mushroom_stem", new Block(BlockBehaviour.Properties.of()));
	public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block SHROOMLIGHT = register("shroomlight", new Block(BlockBehaviour.Properties.of()));
	public static final Block HAY_BLOCK = register("hay_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block COARSE_DIRT = register("coarse_dirt", new Block(BlockBehaviour.Properties.of()));
	public static final Block PODZOL = register("podzol", new Block(BlockBehaviour.Properties.of()));
	public static final Block MYCELIUM = register("mycelium", new Block(BlockBehaviour.Properties.of()));
	public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(BlockBehaviour.Properties.of()));
	public static final Block MUD = register("mud", new Block(BlockBehaviour.Properties.of()));
	public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(BlockBehaviour.Properties.of()));
	public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(BlockBehaviour.Properties.of()));

	public static final Block TORCHFLOWER = register("torchflower", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block TORCHFLOWER_CROP = register("torchflower_crop", new CropBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block PITCHER_CROP = register("pitcher_crop", new PitcherCropBlock(BlockBehaviour.Properties.of()));
	public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(BlockBehaviour.Properties.of()));
	public static final Block SOUL_SAND = register("soul_sand", new Block(BlockBehaviour.Properties.of()));
	public static final Block CHORUS_FLOWER = register("chorus_flower", new ChorusFlowerBlock(BlockBehaviour.Properties.of()));
	public static final Block CHORUS_PLANT = register("chorus_plant", new ChorusPlantBlock(BlockBehaviour.Properties.of()));
	public static final Block END_STONE = register("end_stone", new Block(BlockBehaviour.Properties.of()));
	public static final Block KELP_PLANT = register("kelp_plant", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block SNIFFER_EGG = register("sniffer_egg", new SnifferEggBlock(BlockBehaviour.Properties.of()));
	public static final Block MOSS_BLOCK = register("moss_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block CACTUS_FLOWER = register("cactus_flower", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block PUMPKIN = register("pumpkin", new Block(BlockBehaviour.Properties.of()));
	public static final Block MELON = register("melon", new Block(BlockBehaviour.Properties.of()));
	public static final Block CRIMSON_FUNGUS = register("crimson_fungus", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block WARPED_FUNGUS = register("warped_fungus", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(BlockBehaviour.Properties.of()));
	public static final Block WARPED_NYLIUM = register("warped_nylium", new Block(BlockBehaviour.Properties.of()));
	public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of()));
	/**
	 * The azalea leaves are plain blocks rather than leaves blocks, though the static block still
	 * adds them to the leaves tag.
	 */
	public static final Block AZALEA_LEAVES = register("azalea_leaves", new Block(BlockBehaviour.Properties.of()));
	public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new Block(BlockBehaviour.Properties.of()));
	public static final Block AZALEA = register("azalea", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block FLOWERING_AZALEA = register("flowering_azalea", new VegetationBlock(BlockBehaviour.Properties.of()));

	public static final Block OAK_LOG = register("oak_log", new Block(BlockBehaviour.Properties.of()));
	/**
	 * The sapling is a vegetation block with no growth stage, where the game's sapling grows into
	 * a tree.
	 */
	public static final Block OAK_SAPLING = register("oak_sapling", new VegetationBlock(BlockBehaviour.Properties.of()));

	public static final Block COBBLESTONE = register("cobblestone", new Block(BlockBehaviour.Properties.of()));
	public static final Block GLASS = register("glass", new Block(BlockBehaviour.Properties.of()));
	/**
	 * Sand and gravel are plain blocks here, so they do not fall as the game's do.
	 */
	public static final Block SAND = register("sand", new Block(BlockBehaviour.Properties.of()));
	public static final Block SMOOTH_STONE = register("smooth_stone", new Block(BlockBehaviour.Properties.of()));
	public static final Block STONE_BRICKS = register("stone_bricks", new Block(BlockBehaviour.Properties.of()));
	public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block GOLD_BLOCK = register("gold_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of().strength(50, 1200)));
	public static final Block OAK_PLANKS = register("oak_planks", new Block(BlockBehaviour.Properties.of()));
	public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(BlockBehaviour.Properties.of()));
	public static final Block BIRCH_PLANKS = register("birch_planks", new Block(BlockBehaviour.Properties.of()));
	public static final Block CRIMSON_STEM = register("crimson_stem", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
	public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
	public static final Block JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
	public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
	public static final Block DANDELION = register("dandelion", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block POPPY = register("poppy", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block BUSH = register("bush", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block DEAD_BUSH = register("dead_bush", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block CRIMSON_ROOTS = register("crimson_roots", new VegetationBlock(BlockBehaviour.Properties.of()));
	public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(BlockBehaviour.Properties.of()));
	public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new SlabBlock(BlockBehaviour.Properties.of()));
	public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(BlockBehaviour.Properties.of()));
	public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(BlockBehaviour.Properties.of()));
	public static final Block SPRUCE_FENCE = register("spruce_fence", new FenceBlock(BlockBehaviour.Properties.of()));
	public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of()));
	public static final Block REDSTONE_WIRE = register("redstone_wire", new RedstoneWireBlock(BlockBehaviour.Properties.of().noCollision()));
	public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(BlockBehaviour.Properties.of()));
	public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
	public static final Block BIRCH_LOG = register("birch_log", new RotatedPillarBlock(BlockBehaviour.Properties.of()));
	public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
	public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
	public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(BlockBehaviour.Properties.of()));
	public static final Block BEEHIVE = register("beehive", new BeehiveBlock(BlockBehaviour.Properties.of()));

	static {
		// Tags are filled in code with only the blocks listed, whereas the game loads them from
		// data with many more members.
		for (Block log : new Block[] { CRIMSON_STEM, DARK_OAK_LOG, JUNGLE_LOG, SPRUCE_LOG, BIRCH_LOG })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.LOGS, log);
		for (Block leaves : new Block[] { DARK_OAK_LEAVES, OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.LEAVES, leaves);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.FENCES, SPRUCE_FENCE);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.LOGS, MANGROVE_LOG);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.LOGS, OAK_LOG);
		for (Block sapling : new Block[] { OAK_SAPLING, AZALEA, FLOWERING_AZALEA })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.SAPLINGS, sapling);
		// The game's dirt tag also holds moss block and muddy mangrove roots, which stay out of it
		// here.
		for (Block dirt : new Block[] { DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, MYCELIUM, ROOTED_DIRT, MUD })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.DIRT, dirt);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.GRASS_BLOCKS, GRASS_BLOCK);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.BASE_STONE_OVERWORLD, STONE);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.MOSS_BLOCKS, MOSS_BLOCK);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.MUD, MUD);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.WOODEN_TRAPDOORS, OAK_TRAPDOOR);
		for (Block plant : new Block[] { SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, BUSH, DEAD_BUSH })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.REPLACEABLE_BY_TREES, plant);
		for (Block flower : new Block[] { DANDELION, POPPY })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.FLOWERS, flower);
		for (Block soft : new Block[] { DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, MYCELIUM, ROOTED_DIRT, MUD, FARMLAND, DIRT_PATH, SAND, GRAVEL, SOUL_SAND, SNOW, SNOW_BLOCK })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.MINEABLE_WITH_SHOVEL, soft);
		for (Block wood : new Block[] { OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS, OAK_SLAB, OAK_STAIRS, OAK_FENCE, OAK_FENCE_GATE, SPRUCE_FENCE, OAK_TRAPDOOR, CHEST, OAK_LOG, SPRUCE_LOG, BIRCH_LOG, DARK_OAK_LOG, JUNGLE_LOG, MANGROVE_LOG, CRIMSON_STEM, MUSHROOM_STEM, RED_MUSHROOM_BLOCK, BROWN_MUSHROOM_BLOCK, BEEHIVE, CARVED_PUMPKIN, PUMPKIN, MELON, LADDER })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.MINEABLE_WITH_AXE, wood);
		for (Block ground : new Block[] { MYCELIUM, PODZOL, CRIMSON_NYLIUM, WARPED_NYLIUM })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.OVERRIDES_MUSHROOM_LIGHT_REQUIREMENT, ground);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.SNIFFER_EGG_HATCH_BOOST, MOSS_BLOCK);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.LEAVES, AZALEA_LEAVES);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.LEAVES, FLOWERING_AZALEA_LEAVES);
		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.WART_BLOCKS, NETHER_WART_BLOCK);

		BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.FENCES, OAK_FENCE);
		// The game's crops tag also holds the torchflower and pitcher crops and the melon and
		// pumpkin stems.
		for (Block crop : new Block[] { WHEAT, CARROTS, POTATOES, BEETROOTS })
			BuiltInRegistries.BLOCK.addToTag(net.minecraft.tags.BlockTags.CROPS, crop);
	}

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
	}
}
