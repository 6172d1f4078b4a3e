/*
 * A thrown projectile drawn as a snowball that falls slowly. On the server, hitting a living
 * entity deals damage and applies Slowness; any hit then removes the shard.
 */
package mod.workling.content.equipment.iceGolem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The ice warrior's shot: it hurts, more so to fire mobs, and slows what it hits. */
public class IceShard extends ThrowableItemProjectile {
	/**
	 * Also returned by IceWarriorGolem.projectileGravity, so the golem reports the same drop as
	 * the shot it fires.
	 */
	public static final double GRAVITY = 0.03;
	static final float DAMAGE = 3.0F, FIRE_BONUS = 3.0F;
	/**
	 * 60 ticks is three seconds at 20 ticks a second; amplifier 1 below means Slowness II.
	 */
	static final int SLOW_TICKS = 60;

	public IceShard(EntityType<? extends IceShard> type, Level level) {
		super(type, level);
	}

	/** Fire mobs take the bonus. */
	public static float damageFor(LivingEntity target) {
		// A fire-immune target such as a blaze takes 3 + 3 = 6, while any other living target
		// takes 3.
		return target.fireImmune() ? DAMAGE + FIRE_BONUS : DAMAGE;
	}

	@Override
	protected Item getDefaultItem() {
		return Items.SNOWBALL;
	}

	@Override
	protected double getDefaultGravity() {
		return GRAVITY;
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		super.onHitEntity(hit);
		if (hit.getEntity() instanceof LivingEntity target && level() instanceof ServerLevel server) {
			// The damage source is a thrown hit credited to the shard and its owner.
			target.hurtServer(server, damageSources().thrown(this, getOwner()), damageFor(target));
			target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, SLOW_TICKS, 1), this);
		}
	}

	@Override
	protected void onHit(HitResult hit) {
		super.onHit(hit);
		// Removal follows every hit, on a block or an entity, so a shard never passes through to
		// hit again.
		if (!level().isClientSide()) discard();
	}
}
