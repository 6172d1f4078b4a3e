package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Water rules of fights: golems fight nothing under water, and hunters must share the golem's water state. */
public final class GolemWater {
	private GolemWater() {}

	/** A hunter may go after a golem only when both are in water or both are out of it. */
	public static boolean huntable(LivingEntity hunter, AndesiteGolem golem) {
		return hunter.isInWater() == golem.isInWater();
	}

	/** A warrior does not fight a mob that is under water. */
	public static boolean fightable(Mob mob) {
		return !mob.isUnderWater();
	}
}
