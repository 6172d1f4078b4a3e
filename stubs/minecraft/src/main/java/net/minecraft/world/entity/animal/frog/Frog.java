// Stand-in for the game's frog, a water animal.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
	public Frog(EntityType<? extends Frog> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean isFood(ItemStack stack) {
		// Always false in this stub, though the game's frog is fed slime balls.
		return false;
	}
}
