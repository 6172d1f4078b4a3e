package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.AllDataComponents;
import mod.workling.AllItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * The crafter's item schematics: the 3x3 recipe grid of the chest is crafted into its result, and
 * recording writes grid, result and minimum stock onto a schematic. Slot 0 of the schematics
 * container holds empty schematics, slot 1 the recorded one.
 */
public final class ItemSchematics {
	static final int EMPTY_SLOT = 0, RECORDED_SLOT = 1;

	private ItemSchematics() {}

	/** A recorded recipe: the grid, what it makes, and how many the crafter keeps in stock. */
	public record Recipe(List<ItemStack> grid, ItemStack result, int minimum) {
		public static final Codec<Recipe> CODEC = RecordCodecBuilder.create(i -> i.group(
				ItemStack.OPTIONAL_CODEC.listOf().fieldOf("grid").forGetter(Recipe::grid),
				ItemStack.OPTIONAL_CODEC.fieldOf("result").forGetter(Recipe::result),
				Codec.INT.fieldOf("minimum").forGetter(Recipe::minimum)).apply(i, Recipe::new));
	}

	/** What the grid crafts, or nothing. */
	public static ItemStack craft(ServerLevel level, List<ItemStack> grid) {
		List<ItemStack> items = new ArrayList<>();
		for (int i = 0; i < 9; i++) items.add(i < grid.size() ? grid.get(i) : ItemStack.EMPTY);
		CraftingInput input = new CraftingInput(3, 3, items);
		return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
				.map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY);
	}

	/**
	 * Records the chest's recipe. A recorded schematic already in its slot is written over; else
	 * one empty schematic is used up to make one.
	 */
	public static void record(AndesiteGolemChestBlockEntity chest) {
		ItemStack result = chest.getRecipeResult().getItem(0);
		if (result.isEmpty()) return;
		SimpleContainer schematics = chest.getSchematics();
		ItemStack recorded = schematics.getItem(RECORDED_SLOT);
		if (!AllItems.RECORDED_ITEM_SCHEMATIC.isIn(recorded)) {
			ItemStack empty = schematics.getItem(EMPTY_SLOT);
			if (!recorded.isEmpty() || !AllItems.ITEM_SCHEMATIC.isIn(empty)) return;
			empty.shrink(1);
			schematics.setItem(EMPTY_SLOT, empty.isEmpty() ? ItemStack.EMPTY : empty);
			recorded = AllItems.RECORDED_ITEM_SCHEMATIC.asStack();
		}
		List<ItemStack> grid = new ArrayList<>();
		for (ItemStack stack : chest.getRecipe().getItems()) grid.add(stack.copy());
		recorded.set(AllDataComponents.ITEM_SCHEMATIC_RECIPE, new Recipe(List.copyOf(grid), result.copy(), chest.getRecipeMinimum()));
		schematics.setItem(RECORDED_SLOT, recorded);
		chest.setChanged();
	}

	/** Crafts the recorded recipe from the chest's storage until its minimum of the result is in stock. */
	public static void keepStock(AndesiteGolemChestBlockEntity chest) {
		Recipe data = chest.getSchematics().getItem(RECORDED_SLOT).get(AllDataComponents.ITEM_SCHEMATIC_RECIPE);
		if (data == null || data.result().isEmpty()) return;
		SimpleContainer stock = chest.getContainer();
		while (stock.getItems().stream().filter(s -> ItemStack.isSameItemSameComponents(s, data.result()))
				.mapToInt(ItemStack::getCount).sum() < data.minimum()) {
			List<ItemStack> before = new ArrayList<>();
			for (ItemStack stack : stock.getItems()) before.add(stack.copy());
			boolean crafted = true;
			for (ItemStack needed : data.grid())
				if (!needed.isEmpty()) crafted &= take(stock, needed);
			if (crafted && stock.addItem(data.result().copy()).isEmpty()) continue;
			for (int i = 0; i < before.size(); i++) stock.setItem(i, before.get(i)); // short of materials or room
			return;
		}
	}

	private static boolean take(SimpleContainer stock, ItemStack needed) {
		for (int i = 0; i < stock.getContainerSize(); i++)
			if (ItemStack.isSameItemSameComponents(stock.getItem(i), needed)) return !stock.removeItem(i, 1).isEmpty();
		return false;
	}

	/** Steps the minimum stock, also on a recorded schematic. */
	public static void changeMinimum(AndesiteGolemChestBlockEntity chest, int delta) {
		chest.setRecipeMinimum(chest.getRecipeMinimum() + delta);
		ItemStack recorded = chest.getSchematics().getItem(RECORDED_SLOT);
		Recipe data = recorded.get(AllDataComponents.ITEM_SCHEMATIC_RECIPE);
		if (data != null)
			recorded.set(AllDataComponents.ITEM_SCHEMATIC_RECIPE, new Recipe(data.grid(), data.result(), chest.getRecipeMinimum()));
	}
}
