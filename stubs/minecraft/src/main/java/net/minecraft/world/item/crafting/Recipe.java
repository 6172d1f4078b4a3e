// Stand-in for the game's recipe and the information every recipe carries.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
	boolean matches(T input, Level level);

	ItemStack assemble(T input);

	RecipeType<? extends Recipe<T>> getType();

	record CommonInfo(boolean showNotification) {
	}
}
