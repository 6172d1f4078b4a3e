// Stand-in for the game's loaded recipes and the lookup of the first one a given input matches.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.level.Level;

public class RecipeManager {
	private final List<RecipeHolder<?>> recipes = new ArrayList<>();

	/**
	 * The game's manager has no such method; its recipes come from data packs on reload.
	 */
	public void add(RecipeHolder<?> recipe) {
		recipes.add(recipe);
	}

	public Optional<RecipeHolder<?>> byKey(net.minecraft.resources.ResourceKey<Recipe<?>> key) {
		for (RecipeHolder<?> holder : recipes)
			if (holder.id().equals(key))
				return Optional.of(holder);
		return Optional.empty();
	}

	public Collection<RecipeHolder<?>> getRecipes() {
		return recipes;
	}

	@SuppressWarnings("unchecked")
	public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
		for (RecipeHolder<?> holder : recipes)
			if (holder.value().getType() == type && ((T) holder.value()).matches(input, level))
				return Optional.of((RecipeHolder<T>) holder);
		return Optional.empty();
	}
}
