/*
 * Base for generators of mechanical crafter recipes, built in two steps. create takes a supplier
 * of the result and returns a builder whose count starts at one. recipe wraps the caller's pattern
 * function in a registration that waits until generate runs. At that point it reads the result
 * item, names the recipe after the item's registry path under mechanical_crafting/, and fills a
 * new RecipeBuilder through the function. It then registers the built recipe in the recipe
 * context. RecipeBuilder collects a symbol key, rectangular pattern rows and whether mirrored
 * layouts are accepted.
 */
package mod.workling.api.data.recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import mod.workling.content.kinetics.crafter.MechanicalCraftingRecipe;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ItemLike;

/**
 * Generates large shaped recipes for the mechanical crafter, under "mechanical_crafting/".
 */
public abstract class MechanicalCraftingRecipeGen extends BaseRecipeProvider {

    protected MechanicalCraftingRecipeGen(BootstrapContext<Recipe<?>> recipeContext, BootstrapContext<Advancement> advancementContext, String modid) {
        super(recipeContext, advancementContext, modid);
    }

    /**
     * The supplier is read only when generate runs, so the result item need not exist when the
     * recipe is declared.
     */
    protected GeneratedRecipeBuilder create(Supplier<ItemLike> result) {
        return new GeneratedRecipeBuilder(result);
    }

    protected Ingredient ingredient(TagKey<Item> tag) {
        return Ingredient.of(tag);
    }

    protected class GeneratedRecipeBuilder {
        private final Supplier<ItemLike> result;
        /**
         * The result count; returns replaces it and, being read when the registration runs, the
         * last value set wins.
         */
        private int amount = 1;

        GeneratedRecipeBuilder(Supplier<ItemLike> result) {
            this.result = result;
        }

        public GeneratedRecipeBuilder returns(int amount) {
            this.amount = amount;
            return this;
        }

        public GeneratedRecipe recipe(UnaryOperator<RecipeBuilder> recipe) {
            return register(() -> {
                Item item = result.get().asItem();
                // Only the item's path is kept, so an item keyed foo:gear would still get
                // workling:mechanical_crafting/gear here. Two recipes with the same result item
                // get the same key.
                String path = "mechanical_crafting/" + BuiltInRegistries.ITEM.getKey(item).getPath();
                recipeContext.register(ResourceKey.create(Registries.RECIPE, asResource(path)),
                    recipe.apply(new RecipeBuilder(item, amount)).build());
            });
        }
    }

    public static class RecipeBuilder {
        private final Item result;
        private final int count;
        private final Map<Character, Ingredient> key = new HashMap<>();
        private final List<String> rows = new ArrayList<>();
        /**
         * Mirrored layouts are accepted unless disallowMirrored is called.
         */
        private boolean acceptMirrored = true;

        RecipeBuilder(Item result, int count) {
            this.result = result;
            this.count = count;
        }

        public RecipeBuilder key(char symbol, Ingredient ingredient) {
            // Keying a symbol again replaces the ingredient given before.
            key.put(symbol, ingredient);
            return this;
        }

        public RecipeBuilder key(char symbol, ItemLike item) {
            return key(symbol, Ingredient.of(item));
        }

        public RecipeBuilder patternLine(String row) {
            // The first row sets the width for all later rows: after "AAA", adding "AA" throws.
            if (!rows.isEmpty() && row.length() != rows.get(0).length())
                throw new IllegalArgumentException("Pattern must be rectangular");
            rows.add(row);
            return this;
        }

        public RecipeBuilder disallowMirrored() {
            acceptMirrored = false;
            return this;
        }

        public boolean acceptsMirrored() {
            return acceptMirrored;
        }

        MechanicalCraftingRecipe build() {
            // The recipe is filed under the MISC crafting book category with an empty group
            // string, and the result is the item with the builder's count.
            return new MechanicalCraftingRecipe(new Recipe.CommonInfo(false), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
                ShapedRecipePattern.of(key, rows), new ItemStackTemplate(result, count), acceptMirrored);
        }
    }
}
