/*
 * Exercises machine and crafting behaviour on a server level created inside each test. Each test
 * places blocks with setBlock, then advances the level with tick() or simulated player actions,
 * and reads back block states, block entities or recipe results. The first four tests cover four
 * things: the blaze burner turning into its liquid form over a pipe, wrench left-clicks on the
 * saw, filling a bucket at the basin, and the basin tank's save and load round trip. The last test
 * builds wood recipes by hand, using the shared INFO, BOOK and PLANKS constants and the serializer
 * lookup, and checks which wood their results carry.
 */
package mod.workling.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlock;
import mod.workling.content.electricity.burner.LiquidBlazeBurnerBlockEntity;
import mod.workling.content.electricity.recipe.LiquidBurningRecipe;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock.Wood;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceRecipe;
import mod.workling.content.kinetics.saw.SawBlock;
import mod.workling.content.kinetics.simpleRelays.WoodenKineticRecipes;
import mod.workling.content.logistics.WoodTint;
import mod.workling.content.logistics.WoodTintedRecipe;
import mod.workling.content.processing.basin.BasinBlockEntity;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MachineJobsTest {
	/**
	 * Runs once before any test in the class, because every test below builds levels and reads
	 * registries that need the launched environment.
	 */
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	/**
	 * Places a smouldering ordinary burner on top of a fluid pipe. The assert right after the
	 * placement, with no tick in between, shows the swap to the liquid burner happens as the block
	 * is set.
	 */
	@Test
	void litBurnerOnAPipeTurnsLiquidBurnsFuelByItsRecipeAndTurnsBackWhenThePipeGoes() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// The lava recipe is added to this level's own recipe access. 20000 is its heat per 1000
		// mB, the figure the worked comment after the first tick uses.
		level.recipeAccess().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Workling.asResource("lava_burning")),
				new LiquidBurningRecipe(Fluids.LAVA, 20000, false)));
		BlockPos pipe = new BlockPos(0, 64, 0), burner = pipe.above();
		level.setBlock(pipe, AllBlocks.FLUID_PIPE.getDefaultState(), 3);
		level.setBlock(burner, AllBlocks.BLAZE_BURNER.getDefaultState().setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING), 3);
		assertTrue(AllBlocks.LIQUID_BLAZE_BURNER.has(level.getBlockState(burner)));

		// The tank is read through the DOWN face, the side facing the pipe. The insert only lasts
		// if the transaction is committed before the try block closes; without commit the tank
		// would still be empty afterwards.
		var tank = Capabilities.Fluid.BLOCK.getCapability(level.getBlockEntity(burner), Direction.DOWN);
		try (Transaction tx = Transaction.open(null)) {
			// All 500 mB must be accepted, so the later amounts start from exactly 500.
			assertEquals(500, tank.insert(0, FluidResource.of(Fluids.LAVA), 500, tx));
			tx.commit();
		}
		// One tick burns a single 10 mB portion, leaving 500 - 10 = 490, and lifts the heat from
		// SMOULDERING to KINDLED.
		level.tick();
		// a portion of 10 mB gives 20000 * 10 / 1000 = 200 ticks of ordinary heat
		assertEquals(490, ((LiquidBlazeBurnerBlockEntity) level.getBlockEntity(burner)).getTank().getFluidAmount());
		assertEquals(BlazeBurnerBlock.HeatLevel.KINDLED, level.getBlockState(burner).getValue(BlazeBurnerBlock.HEAT_LEVEL));
		// With 490 mB left, the GAUGE property is pinned at 2.
		assertEquals(2, level.getBlockState(burner).getValue(LiquidBlazeBurnerBlock.GAUGE));

		// Taking the pipe away turns the block back into the ordinary burner, and the KINDLED heat
		// carries over the swap.
		level.setBlock(pipe, Blocks.AIR.defaultBlockState(), 3);
		assertTrue(AllBlocks.BLAZE_BURNER.has(level.getBlockState(burner)));
		assertEquals(BlazeBurnerBlock.HeatLevel.KINDLED, level.getBlockState(burner).getValue(BlazeBurnerBlock.HEAT_LEVEL));
		// the fuel parked on the ordinary burner comes back with the pipe
		level.setBlock(pipe, AllBlocks.FLUID_PIPE.getDefaultState(), 3);
		// assertInstanceOf both checks that the liquid entity is back and casts it. The 490 mB
		// shows nothing was lost or burned while the pipe was gone, since no tick ran in between.
		assertEquals(490, assertInstanceOf(LiquidBlazeBurnerBlockEntity.class, level.getBlockEntity(burner)).getTank().getFluidAmount());
	}

	/**
	 * With a wrench in the main hand, startDestroyBlock flips SIDE_PORTS instead of breaking the
	 * saw, as the last assert shows. The first click leaves the property false, and a repeat one
	 * tick later changes nothing.
	 */
	@Test
	void wrenchLeftClickTogglesTheSawsSidePortsOncePerClick() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		BlockPos saw = new BlockPos(0, 64, 0);
		level.setBlock(saw, AllBlocks.MECHANICAL_SAW.getDefaultState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
		player.gameMode.startDestroyBlock(player, saw);
		assertEquals(false, level.getBlockState(saw).getValue(SawBlock.SIDE_PORTS));
		// the same click heard again within 8 ticks is one press
		level.tick();
		player.gameMode.startDestroyBlock(player, saw);
		assertEquals(false, level.getBlockState(saw).getValue(SawBlock.SIDE_PORTS));
		// These eight ticks put the third click nine ticks after the first and eight after the
		// ignored one, and this click is expected to flip the property to true.
		for (int i = 0; i < 8; i++)
			level.tick();
		player.gameMode.startDestroyBlock(player, saw);
		assertEquals(true, level.getBlockState(saw).getValue(SawBlock.SIDE_PORTS));
		assertTrue(AllBlocks.MECHANICAL_SAW.has(level.getBlockState(saw)));
	}

	/**
	 * The basin holds 1000 mB of water and every inventory slot holds 64 stone. That leaves the
	 * water bucket made from the stack of two buckets with no slot to go to.
	 */
	@Test
	void aBucketFilledAtTheBasinGoesToTheGroundWhenTheInventoryIsFull() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		BlockPos basin = new BlockPos(0, 64, 0);
		level.setBlock(basin, AllBlocks.BASIN.getDefaultState(), 3);
		((BasinBlockEntity) level.getBlockEntity(basin)).getTank().setFluid(new FluidStack(Fluids.WATER, 1000));
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		for (int i = 0; i < player.getInventory().getContainerSize(); i++)
			player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
		ItemStack buckets = new ItemStack(Items.BUCKET, 2);
		player.setItemInHand(InteractionHand.MAIN_HAND, buckets);
		// The hit targets the top face at the basin's centre. Using it takes one bucket from the
		// held stack of two, leaving a count of 1.
		player.gameMode.useItemOn(player, level, buckets, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(basin), Direction.UP, basin, false));
		assertEquals(1, buckets.getCount());
		// new AABB(BlockPos) covers the player's block, and inflate(1) widens it by one block on
		// every side before searching for the dropped water bucket.
		assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(1)).stream()
				.anyMatch(dropped -> dropped.getItem().is(Items.WATER_BUCKET)));
	}

	/**
	 * Emptying the tank between the save and the load makes sure the 1000 mB read at the end comes
	 * from the saved tag and not from state left over.
	 */
	@Test
	void theBasinsFluidIsSavedAndLoadedAgain() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		BlockPos basin = new BlockPos(0, 64, 0);
		level.setBlock(basin, AllBlocks.BASIN.getDefaultState(), 3);
		BasinBlockEntity be = (BasinBlockEntity) level.getBlockEntity(basin);
		be.getTank().setFluid(new FluidStack(Fluids.WATER, 1000));
		CompoundTag saved = be.saveWithoutMetadata();
		be.getTank().setFluid(FluidStack.EMPTY);
		be.loadWithComponents(saved);
		assertEquals(1000, be.getTank().getFluidAmount());
	}

	/**
	 * Shared recipe settings passed unchanged to every recipe built in the wood test. PLANKS
	 * matches any item in the planks tag.
	 */
	static final Recipe.CommonInfo INFO = new Recipe.CommonInfo(true);
	static final CraftingRecipe.CraftingBookInfo BOOK = new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, "");
	static final Ingredient PLANKS = Ingredient.of(ItemTags.PLANKS);

	/**
	 * Looks up a registered recipe serializer by its name under this mod. It returns Object
	 * because it is only compared by identity with assertSame.
	 */
	static Object serializer(String name) {
		return BuiltInRegistries.RECIPE_SERIALIZER.getValue(Workling.asResource(name));
	}

	/**
	 * Each recipe is built directly and checked two ways: getSerializer must return the very
	 * instance registered under the expected name, and assemble must carry the wood of the planks
	 * placed in the grid.
	 */
	@Test
	void woodRecipesGiveTheWoodOfTheirPlanks() {
		ItemStack spruce = new ItemStack(Items.SPRUCE_PLANKS), birch = new ItemStack(Items.BIRCH_PLANKS), oak = new ItemStack(Items.OAK_PLANKS);
		// A 1x2 column of planks makes 4 shafts. With spruce planks the result is the spruce
		// wooden shaft item, even though the template names the plain shaft.
		var shaft = new WoodenKineticRecipes.Shaft(INFO, BOOK, ShapedRecipePattern.of(Map.of('P', PLANKS), List.of("P", "P")),
				new ItemStackTemplate(AllBlocks.SHAFT.get().asItem(), 4));
		assertSame(serializer("wooden_shaft"), shaft.getSerializer());
		ItemStack shafts = shaft.assemble(CraftingInput.of(1, 2, List.of(spruce, spruce)));
		assertSame(AllBlocks.WOODEN_SHAFTS.get(Wood.SPRUCE).get().asItem(), shafts.getItem());
		assertEquals(4, shafts.getCount());

		var cogwheel = new WoodenKineticRecipes.Cogwheel(INFO, BOOK, new ItemStackTemplate(AllBlocks.COGWHEEL.get().asItem(), 1),
				List.of(Ingredient.of(AllBlocks.SHAFT.get()), PLANKS, PLANKS));
		assertSame(serializer("wooden_cogwheel"), cogwheel.getSerializer());
		CraftingInput birchCog = CraftingInput.of(3, 1, List.of(new ItemStack(AllBlocks.SHAFT.get()), birch, birch));
		// A shaft followed by two birch planks matches and assembles to a BIRCH cogwheel. The next
		// check swaps one birch plank for oak and must fail to match, so the cogwheel's planks
		// have to be all one wood.
		assertTrue(cogwheel.matches(birchCog, null));
		assertEquals(Wood.BIRCH, WoodTint.of(cogwheel.assemble(birchCog)));
		assertFalse(cogwheel.matches(CraftingInput.of(3, 1, List.of(new ItemStack(AllBlocks.SHAFT.get()), birch, oak)), null));

		// A spruce plank, a cogwheel and another spruce plank in a row produce a result whose
		// WoodTint is SPRUCE.
		var tinted = new WoodTintedRecipe(INFO, BOOK, ShapedRecipePattern.of(Map.of('P', PLANKS, 'C', Ingredient.of(AllBlocks.COGWHEEL.get())), List.of("PCP")),
				new ItemStackTemplate(AllBlocks.COGWHEEL.get().asItem(), 1));
		assertSame(serializer("wood_tinted"), tinted.getSerializer());
		assertEquals(Wood.SPRUCE, WoodTint.of(tinted.assemble(CraftingInput.of(3, 1, List.of(spruce, new ItemStack(AllBlocks.COGWHEEL.get()), spruce)))));

		// One oak plank and two birch planks give the fence BIRCH, the wood that fills two of the
		// three slots.
		var fence = new AndesiteFenceRecipe(INFO, BOOK, ShapedRecipePattern.of(Map.of('P', PLANKS), List.of("PPP")),
				new ItemStackTemplate(AllBlocks.ANDESITE_FENCE.get().asItem(), 3));
		assertSame(serializer("andesite_fence"), fence.getSerializer());
		// the commoner wood wins
		assertEquals(Wood.BIRCH, WoodTint.of(fence.assemble(CraftingInput.of(3, 1, List.of(oak, birch, birch)))));
	}
}
