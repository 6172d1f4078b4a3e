// Stand-in for the game's sheep: eats wheat, and its wool grows back after shearing.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
	private boolean sheared;

	public Sheep(EntityType<? extends Sheep> type, Level level) {
		super(type, level);
	}

	@Override
	public boolean isFood(ItemStack stack) {
		return stack.is(Items.WHEAT);
	}

	public boolean isSheared() {
		return sheared;
	}

	public void setSheared(boolean sheared) {
		this.sheared = sheared;
	}

	public boolean readyForShearing() {
		return isAlive() && !isSheared() && !isBaby();
	}

	/** Shears the wool off: one to three wool drop beside the sheep. */
	public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
		setSheared(true);
		int count = 1 + getRandom().nextInt(3);
		Containers.dropItemStack(level, getX(), getY() + 1, getZ(), new ItemStack(Items.WHITE_WOOL, count));
	}
}
