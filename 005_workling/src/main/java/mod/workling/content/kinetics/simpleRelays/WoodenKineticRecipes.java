/*
 * Defines two crafting recipe types for wooden shafts and cogwheels that take their kind of wood
 * from what is in the grid. Each recipe lets its parent class do the pattern or ingredient
 * matching and build a base result. It then swaps in the shaft of the found wood, or tints the
 * result with that wood, keeping the base count. The cogwheel also rejects grids whose planks are
 * of mixed wood, which samePlanks checks. Both classes keep copies of their constructor arguments
 * so their map and stream codecs can read them back, and each builds its serializer from those two
 * codecs.
 */
package mod.workling.content.kinetics.simpleRelays;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock;
import mod.workling.content.logistics.WoodTint;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

/**
 * Crafting recipes for wooden shafts and cogwheels whose result takes the
 * kind of wood used in the grid.
 */
public final class WoodenKineticRecipes {
	private WoodenKineticRecipes() {}

	/** The wood of the first plank or wooden slab in the grid, oak if there is none. */
	static AndesiteFenceBlock.Wood woodOf(CraftingInput input) {
		// Scans in the grid's item order and returns on the first match, so a spruce slab in an
		// earlier slot than oak planks gives spruce; slabs and planks count alike here.
		for (ItemStack stack : input.items()) {
			if (!stack.isEmpty() && (stack.is(ItemTags.WOODEN_SLABS) || stack.is(ItemTags.PLANKS)))
				return AndesiteFenceBlock.Wood.of(stack);
		}
		// Reached when no stack is a plank or wooden slab, for example a grid holding only sticks,
		// so such a grid still gives oak.
		return AndesiteFenceBlock.Wood.OAK;
	}

	/** True when every plank in the grid is of the same wood. */
	static boolean samePlanks(CraftingInput input) {
		// Holds the wood of the first plank seen and stays null until one is found, so a grid with
		// no planks at all returns true.
		AndesiteFenceBlock.Wood found = null;
		for (ItemStack stack : input.items()) {
			// Slabs and all other items are skipped, so only planks must agree; a birch slab
			// beside oak planks still passes.
			if (stack.isEmpty() || !stack.is(ItemTags.PLANKS)) continue;
			AndesiteFenceBlock.Wood wood = AndesiteFenceBlock.Wood.of(stack);
			if (found == null) {
				found = wood;
			} else if (found != wood) {
				// For oak, oak, birch planks, found becomes oak, the birch comparison fails, and
				// the scan stops there.
				return false;
			}
		}
		return true;
	}

	/** A shaped recipe whose result is the shaft of the wood used. */
	public static class Shaft extends ShapedRecipe {
		/**
		 * Decodes common info, book info, the shaped pattern and a "result" template, in the order
		 * the constructor takes them.
		 */
		public static final MapCodec<Shaft> MAP_CODEC = RecordCodecBuilder.mapCodec((instance) -> instance
			.group(
				Recipe.CommonInfo.MAP_CODEC.forGetter((recipe) -> recipe.info),
				CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter((recipe) -> recipe.book),
				ShapedRecipePattern.MAP_CODEC.forGetter((recipe) -> recipe.pattern),
				ItemStackTemplate.CODEC.fieldOf("result").forGetter((recipe) -> recipe.template)
			)
			.apply(instance, Shaft::new)
		);
		/**
		 * Carries the same four fields over the network, in the same order as the map codec.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Shaft> STREAM_CODEC = StreamCodec.composite(
			Recipe.CommonInfo.STREAM_CODEC, (recipe) -> recipe.info,
			CraftingRecipe.CraftingBookInfo.STREAM_CODEC, (recipe) -> recipe.book,
			ShapedRecipePattern.STREAM_CODEC, (recipe) -> recipe.pattern,
			ItemStackTemplate.STREAM_CODEC, (recipe) -> recipe.template,
			Shaft::new
		);
		public static final RecipeSerializer<Shaft> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

		/** Kept for the codecs. */
		private final Recipe.CommonInfo info;
		private final CraftingRecipe.CraftingBookInfo book;
		private final ItemStackTemplate template;

		public Shaft(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo book, ShapedRecipePattern pattern, ItemStackTemplate result) {
			super(info, book, pattern, result);
			this.info = info;
			this.book = book;
			template = result;
		}

		@Override
		public ItemStack assemble(CraftingInput input) {
			ItemStack base = super.assemble(input);
			// Only the count of the parent's result is kept; the item becomes the shaft block
			// looked up by the wood's serialized name.
			return new ItemStack(ShaftBlock.forWood(woodOf(input).getSerializedName()), base.getCount());
		}

		@Override
		public RecipeSerializer<ShapedRecipe> getSerializer() {
			// The overridden method is typed for ShapedRecipe serializers, so the Shaft serializer
			// is passed through a raw cast.
			return (RecipeSerializer) SERIALIZER;
		}
	}

	/** A shapeless recipe that needs a single kind of plank and tints the result with it. */
	public static class Cogwheel extends ShapelessRecipe {
		/**
		 * The ingredients list must hold 1 to 9 entries, and lazyInitialized defers building that
		 * list codec until it is first used.
		 */
		public static final MapCodec<Cogwheel> MAP_CODEC = RecordCodecBuilder.mapCodec((instance) -> instance
			.group(
				Recipe.CommonInfo.MAP_CODEC.forGetter((recipe) -> recipe.info),
				CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter((recipe) -> recipe.book),
				ItemStackTemplate.CODEC.fieldOf("result").forGetter((recipe) -> recipe.template),
				Codec.lazyInitialized(() -> Ingredient.CODEC.listOf(1, 9))
					.fieldOf("ingredients").forGetter((recipe) -> recipe.ingredients)
			)
			.apply(instance, Cogwheel::new)
		);
		/**
		 * The ingredients travel through the contents stream codec as a list, with field order
		 * again matching the constructor.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Cogwheel> STREAM_CODEC = StreamCodec.composite(
			Recipe.CommonInfo.STREAM_CODEC, (recipe) -> recipe.info,
			CraftingRecipe.CraftingBookInfo.STREAM_CODEC, (recipe) -> recipe.book,
			ItemStackTemplate.STREAM_CODEC, (recipe) -> recipe.template,
			Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), (recipe) -> recipe.ingredients,
			Cogwheel::new
		);
		public static final RecipeSerializer<Cogwheel> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

		/** Kept for the codecs. */
		private final Recipe.CommonInfo info;
		private final CraftingRecipe.CraftingBookInfo book;
		private final ItemStackTemplate template;
		private final List<Ingredient> ingredients;

		public Cogwheel(Recipe.CommonInfo info, CraftingRecipe.CraftingBookInfo book, ItemStackTemplate result, List<Ingredient> ingredients) {
			super(info, book, result, ingredients);
			this.info = info;
			this.book = book;
			template = result;
			this.ingredients = ingredients;
		}

		@Override
		public boolean matches(CraftingInput input, Level level) {
			// Because of short-circuiting, samePlanks runs only once the parent's shapeless match
			// has succeeded.
			return super.matches(input, level) && samePlanks(input);
		}

		@Override
		public ItemStack assemble(CraftingInput input) {
			// The item and count come from the recipe's result. The tint follows
			// woodOf, so a slab placed before the planks in the grid sets it.
			ItemStack base = super.assemble(input);
			return WoodTint.stack(base.getItem(), woodOf(input), base.getCount());
		}

		@Override
		public RecipeSerializer<ShapelessRecipe> getSerializer() {
			// Uses the same raw cast as the shaft, since this method is typed for ShapelessRecipe
			// serializers.
			return (RecipeSerializer) SERIALIZER;
		}
	}
}
