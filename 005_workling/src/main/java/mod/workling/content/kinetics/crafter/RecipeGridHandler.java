package mod.workling.content.kinetics.crafter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** The items a group of mechanical crafters holds, and what they craft together. */
public class RecipeGridHandler {

	/** The grid's items by cell; x counts to the right, y up from the bottom row. */
	public static class GroupedItems {
		final Map<Cell, ItemStack> grid = new HashMap<>();

		/** Reads the "Grid" list of cells, each with its "x", "y" and "item". */
		public static GroupedItems read(CompoundTag tag, HolderLookup.Provider registries) {
			GroupedItems items = new GroupedItems();
			RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
			for (Tag entry : tag.getListOrEmpty("Grid"))
				if (entry instanceof CompoundTag cell)
					cell.read("item", ItemStack.OPTIONAL_CODEC, ops).filter(stack -> !stack.isEmpty()).ifPresent(stack ->
						items.grid.put(new Cell(cell.getIntOr("x", 0), cell.getIntOr("y", 0)), stack));
			return items;
		}
	}

	record Cell(int x, int y) {}

	/**
	 * The result of the grid's items, read row by row from the top-left of their bounds: a
	 * mechanical crafting recipe of any size, else a crafting recipe of up to 3x3; null if none.
	 */
	public static ItemStack tryToApplyRecipe(Level level, GroupedItems items) {
		if (items.grid.isEmpty())
			return null;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (Cell cell : items.grid.keySet()) {
			minX = Math.min(minX, cell.x());
			minY = Math.min(minY, cell.y());
			maxX = Math.max(maxX, cell.x());
			maxY = Math.max(maxY, cell.y());
		}
		List<ItemStack> stacks = new ArrayList<>();
		for (int y = maxY; y >= minY; y--)
			for (int x = minX; x <= maxX; x++)
				stacks.add(items.grid.getOrDefault(new Cell(x, y), ItemStack.EMPTY));
		CraftingInput input = CraftingInput.of(maxX - minX + 1, maxY - minY + 1, stacks);
		for (RecipeHolder<?> holder : level.recipeAccess().getRecipes())
			if (holder.value() instanceof MechanicalCraftingRecipe recipe && recipe.matches(input, level))
				return recipe.assemble(input);
		if (input.width() > 3 || input.height() > 3)
			return null;
		return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
			.map(recipe -> recipe.value().assemble(input)).orElse(null);
	}
}
