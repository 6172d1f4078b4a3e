/*
 * One recipe class serves two recipe types. The milling flag chooses both the reported type and
 * the serializer, so a recipe decoded through MILLING reports itself as milling and is handled
 * again by that same serializer.
 */
package mod.workling.content.kinetics.crusher;

import java.util.List;

import mod.workling.AllRecipeTypes;
import mod.workling.content.processing.recipe.ProcessingRecipe;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;

/** One item crushed or milled into a stack. Every crushing wheel mills; only reinforced ones crush. */
public class CrushingRecipe extends ProcessingRecipe<SingleRecipeInput> {

	/**
	 * The two serializers differ only in the flag they pass. The same recipe data read by either
	 * one therefore gives a crushing recipe or a milling recipe.
	 */
	public static final RecipeSerializer<CrushingRecipe> CRUSHING = serializer((in, out) -> new CrushingRecipe(false, in, out)),
		MILLING = serializer((in, out) -> new CrushingRecipe(true, in, out));

	private final boolean milling;

	public CrushingRecipe(boolean milling, Ingredient ingredient, ItemStackTemplate result) {
		// Wraps the single ingredient in the list form that ProcessingRecipe takes.
		this(milling, List.of(ingredient), result);
	}

	private CrushingRecipe(boolean milling, List<Ingredient> ingredients, ItemStackTemplate result) {
		super(ingredients, result);
		this.milling = milling;
	}

	@Override
	public RecipeType<CrushingRecipe> getType() {
		// Must match getSerializer, so that the recipe type and the serializer agree on which kind
		// of recipe this is.
		return (milling ? AllRecipeTypes.MILLING : AllRecipeTypes.CRUSHING).getType();
	}

	@Override
	public RecipeSerializer<CrushingRecipe> getSerializer() {
		return milling ? MILLING : CRUSHING;
	}
}
