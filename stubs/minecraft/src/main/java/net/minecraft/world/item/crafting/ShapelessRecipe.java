// Stand-in for the game's shapeless crafting recipe: each ingredient takes one item, in any slot.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
	private final ItemStackTemplate result;
	private final List<Ingredient> ingredients;

	/**
	 * Info and book are ignored here; the game's recipe keeps them for notifications, group and
	 * category.
	 */
	public ShapelessRecipe(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo book, ItemStackTemplate result, List<Ingredient> ingredients) {
		this.result = result;
		this.ingredients = List.copyOf(ingredients);
	}

	public ItemStackTemplate result() {
		return result;
	}

	/** True when the grid's items and the ingredients pair up one to one. */
	@Override
	public boolean matches(CraftingInput input, Level level) {
		List<ItemStack> items = new ArrayList<>();
		for (ItemStack stack : input.items())
			if (!stack.isEmpty())
				items.add(stack);
		return items.size() == ingredients.size() && pair(items, new boolean[ingredients.size()], 0);
	}

	private boolean pair(List<ItemStack> items, boolean[] used, int next) {
		if (next == items.size())
			return true;
		for (int i = 0; i < ingredients.size(); i++)
			if (!used[i] && ingredients.get(i).test(items.get(next))) {
				used[i] = true;
				if (pair(items, used, next + 1))
					return true;
				used[i] = false;
			}
		return false;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		return result.create();
	}

	@Override
	public RecipeSerializer<ShapelessRecipe> getSerializer() {
		return RecipeSerializer.SHAPELESS_RECIPE;
	}
}
