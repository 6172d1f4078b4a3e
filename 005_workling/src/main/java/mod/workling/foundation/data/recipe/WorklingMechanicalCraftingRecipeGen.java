/*
 * Defines mechanical crafting recipes under the "workling" namespace for the two crushing wheel
 * blocks, where the second recipe takes the first recipe's output as an ingredient. Instance field
 * initializers run after the super constructor call, so the contexts and namespace passed to the
 * base class are in place before either create call runs.
 */
package mod.workling.foundation.data.recipe;

import mod.workling.AllBlocks;
import mod.workling.api.data.recipe.BaseRecipeProvider;
import mod.workling.api.data.recipe.MechanicalCraftingRecipeGen;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.crafting.Recipe;

public final class WorklingMechanicalCraftingRecipeGen extends MechanicalCraftingRecipeGen {
    /**
     * The pattern uses 16 andesite alloy around 4 planks and 1 stone in the centre, and one craft
     * yields 2 wheels.
     */
    BaseRecipeProvider.GeneratedRecipe ANDESITE_CRUSHING_WHEEL = create(AllBlocks.ANDESITE_CRUSHING_WHEEL::get)
            .returns(2)
            .recipe(b -> b.key('P', ingredient(ItemTags.PLANKS))
                    .key('S', ingredient(WorklingRecipeProvider.I.stone()))
                    .key('A', WorklingRecipeProvider.I.andesiteAlloy())
                    .patternLine(" AAA ")
                    .patternLine("AAPAA")
                    .patternLine("APSPA")
                    .patternLine("AAPAA")
                    .patternLine(" AAA ")
                    .disallowMirrored());

    /**
     * This keeps the same 5x5 layout, with alloy blocks in place of planks and one andesite
     * crushing wheel in place of the stone, for a single output.
     */
    BaseRecipeProvider.GeneratedRecipe CRUSHING_WHEEL = create(AllBlocks.CRUSHING_WHEEL::get)
            .returns(1)
            .recipe(b -> b.key('B', AllBlocks.ANDESITE_ALLOY_BLOCK.get())
                    .key('W', AllBlocks.ANDESITE_CRUSHING_WHEEL.get())
                    .key('A', WorklingRecipeProvider.I.andesiteAlloy())
                    .patternLine(" AAA ")
                    .patternLine("AABAA")
                    .patternLine("ABWBA")
                    .patternLine("AABAA")
                    .patternLine(" AAA ")
                    .disallowMirrored());

    public WorklingMechanicalCraftingRecipeGen(BootstrapContext<Recipe<?>> recipeContext, BootstrapContext<Advancement> advancementContext) {
        super(recipeContext, advancementContext, "workling");
    }
}
