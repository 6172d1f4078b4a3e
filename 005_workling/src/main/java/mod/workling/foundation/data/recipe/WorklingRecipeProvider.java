/*
 * Serves as the recipe data entry point. It hands the recipe and advancement bootstrap contexts to
 * the mechanical crafting generator and runs it. It also holds ingredient lookups that the
 * generators share.
 */
package mod.workling.foundation.data.recipe;

import mod.workling.AllItems;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

/**
 * Runs Workling's recipe generators.
 */
public final class WorklingRecipeProvider {

    private WorklingRecipeProvider() {
    }

    public static void bootstrap(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements) {
        new WorklingMechanicalCraftingRecipeGen(recipes, advancements).generate();
    }

    /** Ingredients shared by the generators. */
    public static final class I {
        private I() {
        }

        public static TagKey<Item> stone() {
            // Builds a key in the c namespace. The key can be named even while nothing is bound to
            // it.
            return ItemTags.create(Identifier.fromNamespaceAndPath("c", "stones"));
        }

        public static ItemLike andesiteAlloy() {
            // Resolves the registered item when called, so it may only be called after items are
            // registered.
            return AllItems.ANDESITE_ALLOY.get();
        }
    }
}
