// Stand-in for the game's recipe book categories of crafting recipes.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
	BUILDING, REDSTONE, EQUIPMENT, MISC
}
