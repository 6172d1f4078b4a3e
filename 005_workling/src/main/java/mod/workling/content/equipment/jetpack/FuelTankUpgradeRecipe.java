/*
 * Crafts like a normal shaped recipe, then moves fuel into the result. assemble builds the plain
 * result and scans the grid for the first fuel tank. It copies that tank's fuel onto the result,
 * capped at the result's capacity. The class keeps its own copies of the constructor arguments
 * because its map and stream codecs read them back when saving or syncing the recipe.
 */
package mod.workling.content.equipment.jetpack;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A shaped recipe that copies the fuel held by the first fuel tank in the grid into the result,
 * clamped to the result's capacity.
 */
public class FuelTankUpgradeRecipe extends ShapedRecipe {

	/**
	 * Encodes the same four parts as a shaped recipe, with the result stored under the "result"
	 * key.
	 */
	public static final MapCodec<FuelTankUpgradeRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
		Recipe.CommonInfo.MAP_CODEC.forGetter(r -> r.info),
		CraftingBookInfo.MAP_CODEC.forGetter(r -> r.book),
		ShapedRecipePattern.MAP_CODEC.forGetter(r -> r.pattern),
		ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.template)
	).apply(i, FuelTankUpgradeRecipe::new));

	public static final StreamCodec<RegistryFriendlyByteBuf, FuelTankUpgradeRecipe> STREAM_CODEC = StreamCodec.composite(
		Recipe.CommonInfo.STREAM_CODEC, r -> r.info,
		CraftingBookInfo.STREAM_CODEC, r -> r.book,
		ShapedRecipePattern.STREAM_CODEC, r -> r.pattern,
		ItemStackTemplate.STREAM_CODEC, r -> r.template,
		FuelTankUpgradeRecipe::new
	);

	public static final RecipeSerializer<FuelTankUpgradeRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	/**
	 * Copies of the constructor arguments, kept only so the codec getters can reach them.
	 */
	private final Recipe.CommonInfo info;
	private final CraftingBookInfo book;
	private final ShapedRecipePattern pattern;
	private final ItemStackTemplate template;

	public FuelTankUpgradeRecipe(Recipe.CommonInfo info, CraftingBookInfo book, ShapedRecipePattern pattern, ItemStackTemplate result) {
		super(info, book, pattern, result);
		this.info = info;
		this.book = book;
		this.pattern = pattern;
		this.template = result;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		ItemStack result = super.assemble(input);
		// Scans the grid in input order and stops at the first tank, so fuel in any later tank is
		// not carried over.
		for (ItemStack stack : input.items()) {
			if (stack.getItem() instanceof FuelTankItem) {
				var fuel = FuelTankItem.fuel(stack);
				// Clamps to the result's capacity: 8,000 moved into a 10,000 result stays 8,000,
				// while 20,000 becomes 10,000.
				fuel.setAmount(Math.min(fuel.getAmount(), FuelTankItem.capacity(result)));
				// Empty source fuel clears the component on the result through setFuel.
				FuelTankItem.setFuel(result, fuel);
				break;
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public RecipeSerializer<ShapedRecipe> getSerializer() {
		// The double cast is needed because getSerializer is declared to return
		// RecipeSerializer<ShapedRecipe>, and generic types do not widen on their own.
		return (RecipeSerializer<ShapedRecipe>) (RecipeSerializer<?>) SERIALIZER;
	}
}
