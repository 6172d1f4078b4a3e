// Stand-in for the game's recipe type: a named kind of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public interface RecipeType<T extends Recipe<?>> {
	RecipeType<CraftingRecipe> CRAFTING = simple(Identifier.withDefaultNamespace("crafting"));

	static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
		return new RecipeType<>() {
			@Override
			public String toString() {
				return id.toString();
			}
		};
	}
}
