/*
 * Describes a recipe made in steps: a single item matching one ingredient goes through an ordered
 * list of machine recipes and ends as a fixed result. SERIALIZER reads and writes the three fields
 * both as data and over the network, and each step is encoded as a full recipe through
 * SequencedRecipe's codecs. matches looks only at the starting ingredient; the class itself does
 * not run the steps.
 */
package mod.workling.content.processing.sequenced;

import java.util.List;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.AllRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * An item made in steps: the ingredient goes through each recipe of the sequence in turn, and
 * comes out as the result.
 */
public class SequencedAssemblyRecipe implements Recipe<SingleRecipeInput> {

	/**
	 * The keys ingredient, sequence and result name the fields in a recipe's data, and the
	 * constructor reference is the factory for both encodings, taking the fields in the same
	 * order.
	 */
	public static final RecipeSerializer<SequencedAssemblyRecipe> SERIALIZER = new RecipeSerializer<>(
		RecordCodecBuilder.mapCodec(i -> i.group(
			Ingredient.CODEC.fieldOf("ingredient").forGetter((SequencedAssemblyRecipe r) -> r.ingredient),
			SequencedRecipe.CODEC.listOf().fieldOf("sequence").forGetter((SequencedAssemblyRecipe r) -> r.sequence),
			ItemStackTemplate.CODEC.fieldOf("result").forGetter((SequencedAssemblyRecipe r) -> r.result)
		).apply(i, SequencedAssemblyRecipe::new)),
		StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC, (SequencedAssemblyRecipe r) -> r.ingredient,
			SequencedRecipe.STREAM_CODEC.apply(ByteBufCodecs.list()), (SequencedAssemblyRecipe r) -> r.sequence,
			ItemStackTemplate.STREAM_CODEC, (SequencedAssemblyRecipe r) -> r.result,
			SequencedAssemblyRecipe::new));

	private final Ingredient ingredient;
	private final List<SequencedRecipe<?>> sequence;
	private final ItemStackTemplate result;

	public SequencedAssemblyRecipe(Ingredient ingredient, List<SequencedRecipe<?>> sequence, ItemStackTemplate result) {
		this.ingredient = ingredient;
		// List.copyOf makes an unmodifiable copy, so later changes to the caller's list don't
		// reach the recipe, and a null step makes construction fail.
		this.sequence = List.copyOf(sequence);
		this.result = result;
	}

	public Ingredient getIngredient() {
		return ingredient;
	}

	public List<SequencedRecipe<?>> getSequence() {
		return sequence;
	}

	/**
	 * Gives the same stack as assemble without needing an input; the registries argument is not
	 * used.
	 */
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result.create();
	}

	@Override
	public boolean matches(SingleRecipeInput input, Level level) {
		// Only the starting item is tested; the steps play no part in matching.
		return ingredient.test(input.item());
	}

	@Override
	public ItemStack assemble(SingleRecipeInput input) {
		// Gives the final result whatever the input, so the stack does not show how far the item
		// has got through the steps.
		return result.create();
	}

	@Override
	public RecipeType<SequencedAssemblyRecipe> getType() {
		return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
	}

	@Override
	public RecipeSerializer<SequencedAssemblyRecipe> getSerializer() {
		return SERIALIZER;
	}
}
