// Stand-in for the game's nautilus, a water animal.
package net.minecraft.world.entity.animal.nautilus;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractNautilus extends Animal {
	protected AbstractNautilus(EntityType<? extends AbstractNautilus> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean isFood(ItemStack stack) {
		return false;
	}
}
