/*
 * Binds a processing recipe to the DEPLOYING recipe type and to one shared serializer built from
 * its constructor. Ingredients and result are stored by ProcessingRecipe.
 */
package mod.workling.content.kinetics.deployer;

import java.util.List;

import mod.workling.AllRecipeTypes;
import mod.workling.content.processing.recipe.ProcessingRecipe;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** The deployer applying its held item (input item 1) to the item before it (input item 0). */
public class DeployerApplicationRecipe extends ProcessingRecipe<RecipeInput> {

	/**
	 * The serializer is given the constructor, so decoded ingredients and the result go straight
	 * into a new recipe.
	 */
	public static final RecipeSerializer<DeployerApplicationRecipe> SERIALIZER = serializer(DeployerApplicationRecipe::new);

	public DeployerApplicationRecipe(List<Ingredient> ingredients, ItemStackTemplate result) {
		super(ingredients, result);
	}

	@Override
	public RecipeType<DeployerApplicationRecipe> getType() {
		return AllRecipeTypes.DEPLOYING.getType();
	}

	@Override
	public RecipeSerializer<DeployerApplicationRecipe> getSerializer() {
		return SERIALIZER;
	}
}
