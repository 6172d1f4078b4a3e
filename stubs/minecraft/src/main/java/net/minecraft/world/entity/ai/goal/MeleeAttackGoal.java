// Stand-in for the game's melee goal: chase the target and hit it when in reach, once a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
	protected final PathfinderMob mob;
	private final double speed;
	private final boolean followingTargetEvenIfNotSeen;
	private int repath, cooldown;

	public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
		this.mob = mob;
		this.speed = speed;
		this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = mob.getTarget();
		return target != null && target.isAlive();
	}

	@Override
	public boolean canContinueToUse() {
		LivingEntity target = mob.getTarget();
		return target != null && target.isAlive()
				&& (followingTargetEvenIfNotSeen || mob.getSensing().hasLineOfSight(target));
	}

	@Override
	public void start() {
		repath = 0;
		cooldown = 0;
	}

	@Override
	public void stop() {
		mob.getNavigation().stop();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		LivingEntity target = mob.getTarget();
		if (target == null) return;
		mob.getLookControl().setLookAt(target, 30, 30);
		if (--repath <= 0) {
			repath = 4 + mob.getRandom().nextInt(7);
			mob.getNavigation().moveTo(target, speed);
		}
		if (cooldown > 0) cooldown--;
		if (cooldown <= 0 && isWithinReach(target) && mob.level() instanceof ServerLevel level) {
			cooldown = 20;
			mob.swing(InteractionHand.MAIN_HAND);
			mob.doHurtTarget(level, target);
		}
	}

	/** Reach: the mob's box grown by its width, but at least a block (a chase ends in the cell next to the target), meets the target's box. */
	protected boolean isWithinReach(LivingEntity target) {
		double reach = Math.max(mob.getBbWidth(), 1.0);
		return mob.getBoundingBox().inflate(reach, 0, reach).intersects(target.getBoundingBox());
	}
}
