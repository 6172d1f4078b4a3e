// Stand-in for the game's crafting recipe and its recipe book information.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
	@Override
	default RecipeType<CraftingRecipe> getType() {
		return RecipeType.CRAFTING;
	}

	record CraftingBookInfo(CraftingBookCategory category, String group) {
	}
}
