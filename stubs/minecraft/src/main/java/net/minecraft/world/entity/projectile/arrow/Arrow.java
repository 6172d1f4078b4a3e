// Stand-in for the game's plain arrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
	public Arrow(EntityType<? extends Arrow> type, Level level) {
		super(type, level);
	}

	/**
	 * Ignores weapon; the game keeps the firing weapon.
	 */
	public Arrow(Level level, LivingEntity owner, ItemStack pickupItem, ItemStack weapon) {
		super(EntityTypes.ARROW, owner, level, pickupItem);
	}
}
