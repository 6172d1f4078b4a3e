/*
 * Checks two kinetic parts in fresh levels built on a new server. The first test covers water
 * wheels: their stress output across sizes, how the huge wheel fills and clears its ring of
 * structural blocks, and its speed from flow. The second test covers the mechanical crafter, which
 * must read a serialized grid bottom-up and craft only when the recipe matches in that
 * orientation. `stress` and `grid` are small helpers for these checks.
 */
package mod.workling.content.kinetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.Workling;
import mod.workling.api.stress.BlockStressValues;
import mod.workling.content.kinetics.crafter.MechanicalCraftingRecipe;
import mod.workling.content.kinetics.crafter.RecipeGridHandler;
import mod.workling.content.kinetics.waterwheel.LargeWaterWheelBlock;
import mod.workling.content.kinetics.waterwheel.WaterWheelBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KineticsJobsTest {
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	@Test
	void hugeWaterWheelBuildsItsSquareTurnsAtItsRpmAndTakesTheSquareAlong() {
		// stress output (capacity times RPM) doubles with each size
		assertEquals(256, stress(AllBlocks.WATER_WHEEL.get()));
		assertEquals(512, stress(AllBlocks.LARGE_WATER_WHEEL.get()));
		assertEquals(1024, stress(AllBlocks.HUGE_WATER_WHEEL.get()));
		// Each test gets its own level, so the blocks set here cannot affect the crafter test.
		ServerLevel level = new ServerLevel(new MinecraftServer());
		BlockPos pos = new BlockPos(0, 64, 0);
		// The stone goes inside the wheel's footprint before the wheel is placed, so the wheel has
		// to build around an occupied cell.
		level.setBlock(pos.offset(2, 0, 0), Blocks.STONE.defaultBlockState(), 3);
		// Axis Z puts the wheel's square in the x-y plane at the wheel's own z.
		level.setBlock(pos, AllBlocks.HUGE_WATER_WHEEL.getDefaultState().setValue(LargeWaterWheelBlock.AXIS, Direction.Axis.Z), 3);
		// Scans a 7 by 7 by 3 box around the wheel. It counts every structural cell and requires
		// each one to lie in the wheel's plane within 2 blocks of the centre. That 5 by 5 square
		// has 24 cells besides the centre, and the stone takes one, which leaves the 23 checked
		// below.
		int cells = 0;
		for (int dx = -3; dx <= 3; dx++)
			for (int dy = -3; dy <= 3; dy++)
				for (int dz = -1; dz <= 1; dz++) {
					BlockPos cell = pos.offset(dx, dy, dz);
					if (!AllBlocks.WATER_WHEEL_STRUCTURAL.has(level.getBlockState(cell)))
						continue;
					cells++;
					assertTrue(dz == 0 && Math.abs(dx) <= 2 && Math.abs(dy) <= 2);
					// Each structural cell must still count as valid, and picking it must yield
					// the huge wheel item.
					assertTrue(AllBlocks.WATER_WHEEL_STRUCTURAL.get().stillValid(level, cell, level.getBlockState(cell), false));
					assertTrue(AllBlocks.HUGE_WATER_WHEEL.isIn(AllBlocks.WATER_WHEEL_STRUCTURAL.get()
						.getCloneItemStack(level, cell, level.getBlockState(cell), false, null)));
				}
		// the stone keeps its cell
		assertEquals(23, cells);

		WaterWheelBlockEntity be = (WaterWheelBlockEntity) level.getBlockEntity(pos);
		assertSame(AllBlockEntityTypes.HUGE_WATER_WHEEL.get(), be.getType());
		// With no flow the wheel does not turn. A flow score of -5 makes it turn the other way at
		// speed -2.
		assertEquals(0, be.getGeneratedSpeed());
		be.flowScore = -5;
		assertEquals(-2, be.getGeneratedSpeed());

		// Removing the centre must clear the structural cells, checked at a corner and at an edge,
		// while the stone, which never became part of the wheel, stays.
		level.removeBlock(pos, false);
		assertTrue(level.getBlockState(pos.offset(-2, -2, 0)).isAir());
		assertTrue(level.getBlockState(pos.offset(1, 2, 0)).isAir());
		assertTrue(level.getBlockState(pos.offset(2, 0, 0)).is(Blocks.STONE));
	}

	@Test
	void crafterGridIsReadBottomUpAndCraftsOnlyAMatchingRecipe() {
		ServerLevel level = new ServerLevel(new MinecraftServer());
		// An iron ingot over a stick, mirrored or not: the grid's y counts up from the bottom.
		level.recipeAccess().add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Workling.asResource("mechanical_crafting/test")),
			new MechanicalCraftingRecipe(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
				ShapedRecipePattern.of(Map.of('I', Ingredient.of(Items.IRON_INGOT), 'S', Ingredient.of(Items.STICK)), List.of("I", "S")),
				new ItemStackTemplate(Items.IRON_PICKAXE, 1), true)));
		// The ingot sits at y 5, so it is on top.
		assertTrue(RecipeGridHandler.tryToApplyRecipe(level, grid(level, Items.IRON_INGOT, Items.STICK)).is(Items.IRON_PICKAXE));
		// With the items swapped nothing is crafted, so reading the grid top-down would fail here.
		assertNull(RecipeGridHandler.tryToApplyRecipe(level, grid(level, Items.STICK, Items.IRON_INGOT)));
	}

	/**
	 * Capacity multiplied by the block's RPM value. The asserts above expect 256, 512 and 1024 for
	 * the three wheel sizes.
	 */
	private static double stress(Block block) {
		return BlockStressValues.getCapacity(block) * BlockStressValues.RPM.get(block).value();
	}

	/** A grid tag with top above bottom, at x 3 and y 5 and 4. */
	private static RecipeGridHandler.GroupedItems grid(ServerLevel level, net.minecraft.world.item.Item top, net.minecraft.world.item.Item bottom) {
		ListTag cells = new ListTag();
		// Writes two cells in one column, with y 4 holding the bottom item and y 5 the top one.
		for (int y = 4; y <= 5; y++) {
			CompoundTag cell = new CompoundTag();
			cell.putInt("x", 3);
			cell.putInt("y", y);
			// The stack is encoded with registry-aware NBT ops, the same registry access that
			// `GroupedItems.read` is then given.
			cell.store("item", ItemStack.OPTIONAL_CODEC, level.registryAccess().createSerializationContext(NbtOps.INSTANCE),
				new ItemStack(y == 5 ? top : bottom));
			cells.add(cell);
		}
		CompoundTag tag = new CompoundTag();
		// The cell list is stored under "Grid", the key the reader parses.
		tag.put("Grid", cells);
		return RecipeGridHandler.GroupedItems.read(tag, level.registryAccess());
	}
}
