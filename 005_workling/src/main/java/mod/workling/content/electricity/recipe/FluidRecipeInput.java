package mod.workling.content.electricity.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.neoforged.neoforge.fluids.FluidStack;

/** A recipe input of one fluid and no items. */
public record FluidRecipeInput(FluidStack fluid) implements RecipeInput {
	@Override
	public ItemStack getItem(int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public int size() {
		return 0;
	}
}
