// Stand-in for the game's projectile helpers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
	private ProjectileUtil() {}

	/** The arrow a mob shoots from the given arrow stack; the power scales its damage. */
	public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrow, float power, ItemStack weapon) {
		Arrow projectile = new Arrow(shooter.level(), shooter, arrow.copyWithCount(1), weapon);
		projectile.setBaseDamage(2.0 * power);
		return projectile;
	}
}
