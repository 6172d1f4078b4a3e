// Stand-in for the game's arrow: a projectile that hurts what it hits by its speed and may be picked up.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
	public enum Pickup {
		DISALLOWED, ALLOWED, CREATIVE_ONLY
	}

	public Pickup pickup = Pickup.DISALLOWED;
	private double baseDamage = 2.0;
	private ItemStack pickupItem = ItemStack.EMPTY;

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem) {
		this(type, level);
		setOwner(owner);
		setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
		this.pickupItem = pickupItem.copy();
		if (owner instanceof net.minecraft.world.entity.player.Player) pickup = Pickup.ALLOWED;
	}

	public void setBaseDamage(double damage) {
		baseDamage = damage;
	}

	@Override
	protected double getDefaultGravity() {
		return 0.05;
	}

	/** Damage grows with speed, as the game rounds it up. */
	@Override
	protected void onHitEntity(EntityHitResult hit) {
		if (hit.getEntity() instanceof LivingEntity target && level() instanceof ServerLevel server) {
			float damage = (float) Math.ceil(Math.max(0, getDeltaMovement().length() * baseDamage));
			target.hurtServer(server, damageSources().arrow(this, getOwner()), damage);
		}
		discard();
	}

	@Override
	protected void onHitBlock(BlockHitResult hit) {
		// Stuck in the block: nothing models lying arrows here, so it is gone.
		discard();
	}
}
