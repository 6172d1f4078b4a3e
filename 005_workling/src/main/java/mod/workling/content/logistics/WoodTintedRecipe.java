package mod.workling.content.logistics;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

/**
 * Shaped recipe whose result wears the wood of the planks used (acacia planks give acacia
 * results). The planks in the grid must all be of a <em>single</em> kind; a mix is no
 * recipe at all.
 *
 * <p>{@link WoodTint#withWood} restamps the assembled stack's {@code WOOD} property with
 * the wood read from the ingredients.
 */
public class WoodTintedRecipe extends ShapedRecipe {

	/**
	 * The codecs read info, book and template from this class's own copies of the constructor
	 * arguments, so those fields must stay in step with what is passed to super.
	 */
	public static final MapCodec<WoodTintedRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i ->
			i.group(
					Recipe.CommonInfo.MAP_CODEC.forGetter(o -> o.info),
					CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter(o -> o.book),
					ShapedRecipePattern.MAP_CODEC.forGetter(o -> o.pattern),
					ItemStackTemplate.CODEC.fieldOf("result").forGetter(o -> o.template)
			).apply(i, WoodTintedRecipe::new));

	public static final StreamCodec<RegistryFriendlyByteBuf, WoodTintedRecipe> STREAM_CODEC =
			StreamCodec.composite(
					Recipe.CommonInfo.STREAM_CODEC, o -> o.info,
					CraftingRecipe.CraftingBookInfo.STREAM_CODEC, o -> o.book,
					ShapedRecipePattern.STREAM_CODEC, o -> o.pattern,
					ItemStackTemplate.STREAM_CODEC, o -> o.template,
					WoodTintedRecipe::new);

	public static final RecipeSerializer<WoodTintedRecipe> SERIALIZER =
			new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private final Recipe.CommonInfo info;
	private final CraftingRecipe.CraftingBookInfo book;
	private final ItemStackTemplate template;

	public WoodTintedRecipe(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo book,
			ShapedRecipePattern pattern, ItemStackTemplate result) {
		// The same result template goes to ShapedRecipe and into the template field, so
		// serializing writes back the result that was read.
		super(info, book, pattern, result);
		this.info = info;
		this.book = book;
		template = result;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		// The shape is checked first; the plank scan only runs for grids that already fit the
		// pattern.
		return super.matches(input, level) && sameWood(input);
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		// The stack built by ShapedRecipe has its WOOD property replaced with the wood found in
		// the grid.
		return WoodTint.withWood(super.assemble(input), woodOf(input));
	}

	/** True if every plank in the grid is the same wood. */
	public static boolean sameWood(CraftingInput input) {
		AndesiteFenceBlock.Wood wood = null;
		for (ItemStack stack : input.items()) {
			// Non-plank ingredients are ignored, so a grid with no planks at all counts as the
			// same wood.
			if (stack.isEmpty() || !stack.is(ItemTags.PLANKS))
				continue;
			AndesiteFenceBlock.Wood planks = AndesiteFenceBlock.Wood.of(stack);
			if (wood == null)
				wood = planks;
			else if (wood != planks)
				return false;
		}
		return true;
	}

	/** The wood of the first plank in the grid, else of the first part carrying a wood
	 *  block state, else oak. */
	public static AndesiteFenceBlock.Wood woodOf(CraftingInput input) {
		// Planks take precedence; a carried-over block-state wood is used only when the grid has
		// no planks.
		for (ItemStack stack : input.items())
			if (!stack.isEmpty() && stack.is(ItemTags.PLANKS))
				return AndesiteFenceBlock.Wood.of(stack);
		for (ItemStack stack : input.items())
			if (!stack.isEmpty() && stack.has(DataComponents.BLOCK_STATE)
					&& stack.get(DataComponents.BLOCK_STATE).get(WoodTint.WOOD) != null)
				return WoodTint.of(stack);
		// Oak is the fallback when no plank and no WOOD block state is present.
		return AndesiteFenceBlock.Wood.OAK;
	}

	@Override
	public RecipeSerializer<ShapedRecipe> getSerializer() {
		// Generics are invariant, so the cast goes through a wildcard to fit the inherited return
		// type.
		return (RecipeSerializer<ShapedRecipe>) (RecipeSerializer<?>) SERIALIZER;
	}
}
