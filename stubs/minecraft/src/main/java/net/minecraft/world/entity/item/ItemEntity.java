// Stand-in for the game's dropped item: a stack lying in the level, with its age and pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack item;
	private int age, pickupDelay;

	public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
		super(null, level);
		this.item = item;
		setPos(x, y, z);
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public int getAge() {
		return age;
	}

	@Override
	public void tick() {
		super.tick();
		age++;
		if (pickupDelay > 0)
			pickupDelay--;
		if (item.isEmpty())
			discard();
	}
}
