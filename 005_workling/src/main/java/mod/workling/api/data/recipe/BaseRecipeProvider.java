/*
 * Base for recipe generators that collect recipe registrations and run them later. Subclasses pass
 * each declaration through register, which stores it in a list and returns it, so it can be kept
 * in a field. generate then runs every stored declaration in order. Nothing is written to the
 * recipe context until generate is called.
 */
package mod.workling.api.data.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;

/**
 * A recipe generator: its fields declare recipes, which {@link #generate()} writes into the
 * data generation context.
 */
public abstract class BaseRecipeProvider {

    protected final String modid;
    protected final BootstrapContext<Recipe<?>> recipeContext;
    protected final BootstrapContext<Advancement> advancementContext;
    /**
     * Kept in declaration order; a declaration passed to register twice runs twice.
     */
    private final List<GeneratedRecipe> all = new ArrayList<>();

    protected BaseRecipeProvider(BootstrapContext<Recipe<?>> recipeContext, BootstrapContext<Advancement> advancementContext, String modid) {
        this.recipeContext = recipeContext;
        this.advancementContext = advancementContext;
        this.modid = modid;
    }

    /**
     * Returning the same object lets a subclass store the registration in a field in the same
     * expression.
     */
    protected GeneratedRecipe register(GeneratedRecipe recipe) {
        all.add(recipe);
        return recipe;
    }

    /** Writes every declared recipe; call once the generator is constructed. */
    public void generate() {
        all.forEach(GeneratedRecipe::register);
    }

    protected Identifier asResource(String path) {
        // For example, with modid "workling", path "mechanical_crafting/x" gives
        // workling:mechanical_crafting/x.
        return Identifier.fromNamespaceAndPath(modid, path);
    }

    @FunctionalInterface
    public interface GeneratedRecipe {
        void register();
    }
}
