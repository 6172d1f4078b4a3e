/*
 * Wraps a shaped recipe with a flag. When the flag is set, the usual match is used, which also
 * tries the mirrored pattern. Otherwise a strict cell-by-cell comparison replaces it, and the grid
 * must be exactly the pattern's size.
 */
package mod.workling.content.kinetics.crafter;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

/** A shaped recipe of any grid size for the mechanical crafters, which may refuse the mirrored grid. */
public class MechanicalCraftingRecipe extends ShapedRecipe {

	private final boolean acceptMirrored;

	public MechanicalCraftingRecipe(CommonInfo info, CraftingRecipe.CraftingBookInfo book, ShapedRecipePattern pattern, ItemStackTemplate result,
		boolean acceptMirrored) {
		super(info, book, pattern, result);
		this.acceptMirrored = acceptMirrored;
	}

	public boolean acceptsMirrored() {
		return acceptMirrored;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		if (acceptMirrored)
			return super.matches(input, level);
		// The input must be exactly the pattern's size; for example, a 2x2 pattern never matches a
		// 3x3 input, even when the extra border is empty.
		if (input.width() != getWidth() || input.height() != getHeight())
			return false;
		for (int i = 0; i < getIngredients().size(); i++) {
			var ingredient = getIngredients().get(i);
			// Pattern and input share one row-major index. An absent ingredient needs an empty
			// cell; otherwise the ingredient must accept the item in that cell.
			if (ingredient.isEmpty() ? !input.getItem(i).isEmpty() : !ingredient.get().test(input.getItem(i)))
				return false;
		}
		return true;
	}
}
