// Stand-in for the game's crafter block: the crafting recipe it would make from a grid.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public class CrafterBlock extends Block {
	public CrafterBlock(Properties properties) {
		super(properties);
	}

	public static Optional<RecipeHolder<CraftingRecipe>> getPotentialResults(ServerLevel level, CraftingInput input) {
		return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level);
	}
}
