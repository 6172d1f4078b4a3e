package mod.workling.content.kinetics.crusher;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.AllRecipeTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/** One item crushed or milled into a stack. Every crushing wheel mills; only reinforced ones crush. */
public class CrushingRecipe implements Recipe<SingleRecipeInput> {

	public static final RecipeSerializer<CrushingRecipe> CRUSHING = serializer(false), MILLING = serializer(true);

	private final boolean milling;
	private final Ingredient ingredient;
	private final ItemStackTemplate result;

	public CrushingRecipe(boolean milling, Ingredient ingredient, ItemStackTemplate result) {
		this.milling = milling;
		this.ingredient = ingredient;
		this.result = result;
	}

	private static RecipeSerializer<CrushingRecipe> serializer(boolean milling) {
		MapCodec<CrushingRecipe> codec = RecordCodecBuilder.mapCodec(i -> i.group(
			Ingredient.CODEC.fieldOf("ingredient").forGetter(r -> r.ingredient),
			ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result)
		).apply(i, (in, out) -> new CrushingRecipe(milling, in, out)));
		StreamCodec<RegistryFriendlyByteBuf, CrushingRecipe> stream = StreamCodec.composite(
			Ingredient.CONTENTS_STREAM_CODEC, r -> r.ingredient,
			ItemStackTemplate.STREAM_CODEC, r -> r.result,
			(in, out) -> new CrushingRecipe(milling, in, out));
		return new RecipeSerializer<>(codec, stream);
	}

	@Override
	public boolean matches(SingleRecipeInput input, Level level) {
		return ingredient.test(input.item());
	}

	@Override
	public ItemStack assemble(SingleRecipeInput input) {
		return result.create();
	}

	@Override
	public RecipeType<CrushingRecipe> getType() {
		return (milling ? AllRecipeTypes.MILLING : AllRecipeTypes.CRUSHING).getType();
	}

	@Override
	public RecipeSerializer<CrushingRecipe> getSerializer() {
		return milling ? MILLING : CRUSHING;
	}
}
