/*
 * Declares the pressing recipe as a ProcessingRecipe over a single-item input. It uses one shared
 * serializer built from the constructor, and takes its type from AllRecipeTypes.PRESSING.
 */
package mod.workling.content.kinetics.press;

import java.util.List;

import mod.workling.AllRecipeTypes;
import mod.workling.content.processing.recipe.ProcessingRecipe;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;

/** The mechanical press flattening one item. */
public class PressingRecipe extends ProcessingRecipe<SingleRecipeInput> {

	/**
	 * Built once when the class loads, and getSerializer returns this same instance, so every
	 * pressing recipe shares one serializer.
	 */
	public static final RecipeSerializer<PressingRecipe> SERIALIZER = serializer(PressingRecipe::new);

	public PressingRecipe(List<Ingredient> ingredients, ItemStackTemplate result) {
		super(ingredients, result);
	}

	@Override
	public RecipeType<PressingRecipe> getType() {
		return AllRecipeTypes.PRESSING.getType();
	}

	@Override
	public RecipeSerializer<PressingRecipe> getSerializer() {
		return SERIALIZER;
	}
}
