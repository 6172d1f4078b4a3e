// Stand-in for the game's armadillo: brushing it makes it drop a scute, unless it is rolled up in fear (nothing scares it here).
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Armadillo extends Animal {
	private boolean scared;

	public Armadillo(EntityType<? extends Armadillo> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean isFood(ItemStack stack) {
		return stack.is(Items.SPIDER_EYE);
	}

	public boolean isScared() {
		return scared;
	}

	/** Brushes a scute off; false while the armadillo is rolled up. */
	public boolean brushOffScute(Entity brusher, ItemStack brush) {
		if (isScared())
			return false;
		Containers.dropItemStack(level(), getX(), getY() + 0.5, getZ(), new ItemStack(Items.ARMADILLO_SCUTE));
		return true;
	}
}
