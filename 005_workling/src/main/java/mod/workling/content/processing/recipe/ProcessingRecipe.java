/*
 * Base for machine recipes that match an input slot by slot against a list of ingredients and give
 * a fixed result. A subclass gets its serializer from serializer, which builds a map codec for
 * data files and a stream codec for the network from the same two fields and the subclass's
 * factory, so the two encodings stay in step.
 */
package mod.workling.content.processing.recipe;

import java.util.List;
import java.util.function.BiFunction;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A machine's recipe: ingredient i takes the input's item i, and the result comes out. */
public abstract class ProcessingRecipe<I extends RecipeInput> implements Recipe<I> {

	/**
	 * getIngredients returns this list itself, so a caller that changes it changes the recipe.
	 */
	protected final NonNullList<Ingredient> ingredients = NonNullList.create();
	protected final ItemStackTemplate result;

	protected ProcessingRecipe(List<Ingredient> ingredients, ItemStackTemplate result) {
		this.ingredients.addAll(ingredients);
		this.result = result;
	}

	/** The serializer of the recipes factory makes, from "ingredients" and "result". */
	protected static <R extends ProcessingRecipe<?>> RecipeSerializer<R> serializer(BiFunction<List<Ingredient>, ItemStackTemplate, R> factory) {
		MapCodec<R> codec = RecordCodecBuilder.mapCodec(i -> i.group(
			Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter((R r) -> r.ingredients),
			ItemStackTemplate.CODEC.fieldOf("result").forGetter((R r) -> r.result)
		).apply(i, factory));
		// The network form writes the ingredient list first and then the result, the same order in
		// which the factory takes them.
		StreamCodec<RegistryFriendlyByteBuf, R> stream = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), (R r) -> r.ingredients,
			ItemStackTemplate.STREAM_CODEC, (R r) -> r.result,
			factory);
		return new RecipeSerializer<>(codec, stream);
	}

	public NonNullList<Ingredient> getIngredients() {
		return ingredients;
	}

	@Override
	public boolean matches(I input, Level level) {
		// An input with fewer slots than ingredients never matches, and slots past the last
		// ingredient are not checked, e.g. two ingredients against a three-slot input test only
		// slots 0 and 1.
		if (input.size() < ingredients.size())
			return false;
		for (int i = 0; i < ingredients.size(); i++)
			if (!ingredients.get(i).test(input.getItem(i)))
				return false;
		return true;
	}

	@Override
	public ItemStack assemble(I input) {
		// The input is not used: every match gives a new stack from the same template.
		return result.create();
	}
}
