/*
 * Wraps one machine recipe as a step of a sequenced assembly, and converts between the step and
 * the general recipe codecs, so a step is stored exactly as the recipe it holds.
 */
package mod.workling.content.processing.sequenced;

import com.mojang.serialization.Codec;

import mod.workling.content.processing.recipe.ProcessingRecipe;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Recipe;

/** One step of a sequenced assembly: a machine's recipe applied to the item in the making. */
public class SequencedRecipe<T extends ProcessingRecipe<?>> {

	public static final Codec<SequencedRecipe<?>> CODEC = Recipe.CODEC.xmap(SequencedRecipe::of, step -> step.getRecipe());
	public static final StreamCodec<RegistryFriendlyByteBuf, SequencedRecipe<?>> STREAM_CODEC =
		Recipe.STREAM_CODEC.map(SequencedRecipe::of, step -> step.getRecipe());

	private final T recipe;

	public SequencedRecipe(T recipe) {
		this.recipe = recipe;
	}

	private static SequencedRecipe<?> of(Recipe<?> recipe) {
		// The cast throws ClassCastException when a decoded recipe is not a ProcessingRecipe, so
		// only machine recipes can be steps.
		return new SequencedRecipe<>((ProcessingRecipe<?>) recipe);
	}

	public T getRecipe() {
		return recipe;
	}
}
