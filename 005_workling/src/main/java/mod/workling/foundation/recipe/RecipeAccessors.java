package mod.workling.foundation.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * What a recipe makes, read without a crafting grid.
 */
public final class RecipeAccessors {

    private RecipeAccessors() {
    }

    /** The result of a recipe with a fixed result; empty for recipes whose result depends on the grid. */
    public static ItemStack result(Recipe<?> recipe, Level level) {
        if (recipe instanceof ShapedRecipe shaped)
            return shaped.result().create();
        return ItemStack.EMPTY;
    }
}
