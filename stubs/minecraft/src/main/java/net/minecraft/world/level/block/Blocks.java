// Stand-in for the game's own blocks: air, and the redstone block that powers its neighbours.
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
	public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
	public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of().strength(5, 6)) {
		@Override
		protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
			return 15;
		}
	});

	public static final Block WATER = register("water", new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER, BlockBehaviour.Properties.of().strength(100)));
	public static final Block LAVA = register("lava", new LiquidBlock(net.minecraft.world.level.material.Fluids.LAVA, BlockBehaviour.Properties.of().strength(100)));

	public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
	public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of()));
	public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block FARMLAND = register("farmland", new Block(BlockBehaviour.Properties.of()));
	public static final Block DIRT_PATH = register("dirt_path", new Block(BlockBehaviour.Properties.of()));
	public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of()));
	public static final Block CACTUS = register("cactus", new Block(BlockBehaviour.Properties.of()));
	public static final Block SHORT_GRASS = register("short_grass", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block TALL_GRASS = register("tall_grass", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block FERN = register("fern", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block LARGE_FERN = register("large_fern", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block SUGAR_CANE = register("sugar_cane", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block BAMBOO = register("bamboo", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block KELP = register("kelp", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block COCOA = register("cocoa", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block NETHER_WART = register("nether_wart", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block RED_MUSHROOM = register("red_mushroom", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block MELON_STEM = register("melon_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block PUMPKIN_STEM = register("pumpkin_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new Block(BlockBehaviour.Properties.of().noCollision()));
	public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new Block(BlockBehaviour.Properties.of().noCollision()));

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
	}
}
