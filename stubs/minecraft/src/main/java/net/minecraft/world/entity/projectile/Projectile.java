// Stand-in for the game's projectile: flies along its motion with drag and gravity and hits the first block or entity in its way.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
	private Entity owner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
	}

	public Entity getOwner() {
		return owner;
	}

	protected double getDefaultGravity() {
		return 0.0;
	}

	/** Sets the motion towards (x, y, z) at the given speed, spread by the inaccuracy. */
	public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
		Vec3 dir = new Vec3(x, y, z).normalize();
		double spread = 0.0172275 * inaccuracy;
		// The spread here is Gaussian, while the game draws a triangular spread and also turns the
		// projectile to face its new motion.
		dir = dir.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread);
		setDeltaMovement(dir.scale(velocity));
	}

	public static <T extends Projectile> T spawnProjectileUsingShoot(T projectile, ServerLevel level, ItemStack stack,
			double x, double y, double z, float velocity, float inaccuracy) {
		projectile.shoot(x, y, z, velocity, inaccuracy);
		level.addFreshEntity(projectile);
		return projectile;
	}

	@Override
	public void tick() {
		super.tick();
		Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
		HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
		EntityHitResult entityHit = firstEntityHit(from, to);
		if (entityHit != null) hit = entityHit;
		if (hit.getType() != HitResult.Type.MISS && !level().isClientSide()) {
			onHit(hit);
			if (isRemoved()) return;
		}
		setPos(to.x, to.y, to.z);
		setDeltaMovement(motion.scale(0.99).subtract(new Vec3(0, getDefaultGravity(), 0)));
	}

	private EntityHitResult firstEntityHit(Vec3 from, Vec3 to) {
		EntityHitResult best = null;
		double bestDistance = Double.MAX_VALUE;
		AABB path = new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(1.0);
		for (Entity entity : level().getEntitiesOfClass(Entity.class, path, this::canHitEntity)) {
			Optional<Vec3> at = entity.getBoundingBox().inflate(0.3).clip(from, to);
			if (at.isPresent() && from.distanceToSqr(at.get()) < bestDistance) {
				bestDistance = from.distanceToSqr(at.get());
				best = new EntityHitResult(entity, at.get());
			}
		}
		return best;
	}

	protected boolean canHitEntity(Entity entity) {
		return entity != this && entity != owner && entity.isAlive() && !(entity instanceof Projectile);
	}

	protected void onHit(HitResult hit) {
		if (hit instanceof EntityHitResult entityHit) onHitEntity(entityHit);
		else if (hit instanceof BlockHitResult blockHit) onHitBlock(blockHit);
	}

	protected void onHitEntity(EntityHitResult hit) {
	}

	/**
	 * Empty in this stub, while the game's projectile passes the hit on to the struck block's own
	 * reaction.
	 */
	protected void onHitBlock(BlockHitResult hit) {
	}
}
