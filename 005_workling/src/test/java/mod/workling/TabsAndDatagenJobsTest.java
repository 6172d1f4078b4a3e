/*
 * JUnit tests, run after one start of the loader, of Workling's creative tabs and its generated
 * mechanical crafting recipes. contents builds a tab's display items and reduces them to items.
 * The tab test checks membership and that ranks never decrease along the tab. The recipe tests
 * collect recipes both from the provider's bootstrap and from a full data run, then compare ids,
 * results and counts.
 */
package mod.workling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mod.workling.foundation.data.recipe.WorklingRecipeProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TabsAndDatagenJobsTest {
	@BeforeAll
	static void start() {
		Launcher.launch();
	}

	static List<Item> contents(CreativeModeTab tab) {
		// The contents are built first; getDisplayItems then reads what that build produced.
		tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
		return tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
	}

	@Test
	void creativeTabsListTheModsItemsInTabOrderWithoutHiddenOnes() {
		List<Item> base = contents(AllCreativeModeTabs.BASE_CREATIVE_TAB.get()), palettes = contents(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.get());
		assertTrue(base.contains(AllItems.FUEL_TANK.get()));
		assertFalse(base.contains(AllItems.WAND_OF_SYMMETRY.get()));
		// Each neighbouring pair must have a non-decreasing rank, which checks that the whole list
		// follows the tab order.
		for (int i = 1; i < base.size(); i++)
			assertTrue(CreativeTabOrder.rank(base.get(i - 1)) <= CreativeTabOrder.rank(base.get(i)), base.get(i - 1) + " before " + base.get(i));
		assertTrue(palettes.contains(AllBlocks.INDUSTRIAL_IRON_ROAD_SLAB.get().asItem()));
		assertFalse(palettes.contains(AllItems.FUEL_TANK.get()));
	}

	@Test
	void mechanicalCraftingGeneratorGivesTheCrushingWheelRecipes() {
		Map<String, Recipe<?>> recipes = new LinkedHashMap<>();
		// Recipes are gathered by id into a linked map, which keeps the provider's output order
		// for the key comparison; advancements are ignored.
		WorklingRecipeProvider.bootstrap((key, recipe) -> recipes.put(key.location().toString(), recipe), (key, advancement) -> {
		});
		assertEquals(List.of("workling:mechanical_crafting/andesite_crushing_wheel", "workling:mechanical_crafting/crushing_wheel"), new ArrayList<>(recipes.keySet()));
		ShapedRecipe wheel = (ShapedRecipe) recipes.get("workling:mechanical_crafting/crushing_wheel");
		ItemStack alloy = AllItems.ANDESITE_ALLOY.asStack(), block = AllBlocks.ANDESITE_ALLOY_BLOCK.get().asItem().getDefaultInstance();
		ItemStack andesiteWheel = AllBlocks.ANDESITE_CRUSHING_WHEEL.get().asItem().getDefaultInstance(), none = ItemStack.EMPTY;
		// A 5 by 5 grid read row by row: a ring of alloy with empty corners, alloy blocks on the
		// four sides of the centre, and an andesite crushing wheel in the middle.
		CraftingInput grid = CraftingInput.of(5, 5, List.of(none, alloy, alloy, alloy, none, alloy, alloy, block, alloy, alloy, alloy, block, andesiteWheel, block, alloy,
				alloy, alloy, block, alloy, alloy, none, alloy, alloy, alloy, none));
		assertTrue(wheel.matches(grid, null));
		assertTrue(wheel.assemble(grid).is(AllBlocks.CRUSHING_WHEEL.get().asItem()));
		// The andesite wheel recipe yields 2 items.
		assertEquals(2, ((ShapedRecipe) recipes.get("workling:mechanical_crafting/andesite_crushing_wheel")).result().count());
	}

	@Test
	void dataRunFromTheStartGeneratesTheCrushingWheelRecipes() {
		Map<String, String> generated = new LinkedHashMap<>();
		// Only shaped recipes are kept, each reduced to its result count and item id.
		Launcher.runData().forEach((key, entry) -> {
			if (entry instanceof ShapedRecipe recipe)
				generated.put(key.location().toString(), recipe.result().count() + " " + BuiltInRegistries.ITEM.getKey(recipe.result().item()));
		});
		// Map equality ignores order, so this requires exactly these two recipes with these
		// results and nothing more.
		assertEquals(Map.of("workling:mechanical_crafting/andesite_crushing_wheel", "2 workling:andesite_crushing_wheel",
				"workling:mechanical_crafting/crushing_wheel", "1 workling:crushing_wheel"), generated);
	}
}
