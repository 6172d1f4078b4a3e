// Stand-in for the game's animal: a mob that grows up from a baby, eats its food and falls in love to breed.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends PathfinderMob {
	private int age;
	private int inLove;

	protected Animal(EntityType<? extends Animal> type, Level level) {
		super(type, level);
	}

	/** What the animal eats and is bred with. */
	public abstract boolean isFood(ItemStack stack);

	/** Below zero a baby growing up, above zero an adult waiting to breed again, zero ready. */
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public boolean isBaby() {
		return age < 0;
	}

	public boolean canFallInLove() {
		return inLove <= 0;
	}

	public void setInLove(Player player) {
		inLove = 600;
	}

	@Override
	public void tick() {
		super.tick();
		if (age < 0)
			age++;
		else if (age > 0)
			age--;
		if (inLove > 0)
			inLove--;
	}
}
