// Stand-in for the game's shaped crafting recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
	protected final ShapedRecipePattern pattern;
	private final ItemStackTemplate result;

	/**
	 * Info and book are ignored here; the game's recipe keeps them for notifications, group and
	 * category.
	 */
	public ShapedRecipe(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo book, ShapedRecipePattern pattern, ItemStackTemplate result) {
		this.pattern = pattern;
		this.result = result;
	}

	public ItemStackTemplate result() {
		return result;
	}

	public ShapedRecipePattern pattern() {
		return pattern;
	}

	public int getWidth() {
		return pattern.width();
	}

	public int getHeight() {
		return pattern.height();
	}

	/** The grid's ingredients row by row, empty where the pattern has a space. */
	public java.util.List<java.util.Optional<Ingredient>> getIngredients() {
		java.util.List<java.util.Optional<Ingredient>> ingredients = new java.util.ArrayList<>();
		for (String row : pattern.rows())
			for (char c : row.toCharArray())
				ingredients.add(java.util.Optional.ofNullable(c == ' ' ? null : pattern.key().get(c)));
		return ingredients;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return pattern.matches(input);
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		return result.create();
	}

	@Override
	public RecipeSerializer<ShapedRecipe> getSerializer() {
		return RecipeSerializer.SHAPED_RECIPE;
	}
}
