package mod.workling.foundation.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

/**
 * What a recipe makes, read without a crafting grid.
 */
public final class RecipeAccessors {

    private RecipeAccessors() {
    }

    /** The result of a shaped or shapeless crafting recipe, whose result is fixed; empty for any other recipe. */
    public static ItemStack result(Recipe<?> recipe, Level level) {
        if (recipe instanceof ShapedRecipe shaped)
            return shaped.result().create();
        if (recipe instanceof ShapelessRecipe shapeless)
            return shapeless.result().create();
        return ItemStack.EMPTY;
    }
}
