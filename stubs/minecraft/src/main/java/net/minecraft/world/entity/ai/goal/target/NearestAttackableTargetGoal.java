// Stand-in for the game's goal that picks the nearest living entity of a class, within follow range, that passes a filter, as the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
	protected final Mob mob;
	protected final Class<T> targetType;
	/**
	 * Unread in this stub; the game drops a target unseen too long.
	 */
	protected final boolean mustSee;
	private final TargetingConditions.Selector selector;
	private LivingEntity target;

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, TargetingConditions.Selector selector) {
		this.mob = mob;
		this.targetType = targetType;
		this.mustSee = mustSee;
		this.selector = selector;
		setFlags(EnumSet.of(Flag.TARGET));
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
		this(mob, targetType, mustSee, null);
	}

	@Override
	public boolean canUse() {
		if (mob.getRandom().nextInt(10) != 0 || !(mob.level() instanceof ServerLevel level))
			return false;
		double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
		target = level.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4, range),
				e -> e != mob && e.isAlive() && e.canBeSeenAsEnemy() && (selector == null || selector.test(e, level)))
				.stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
		return target != null;
	}

	/**
	 * Only life is checked; the game also drops a target beyond follow range.
	 */
	@Override
	public boolean canContinueToUse() {
		LivingEntity current = mob.getTarget();
		return current != null && current.isAlive();
	}

	@Override
	public void start() {
		mob.setTarget(target);
	}

	@Override
	public void stop() {
		mob.setTarget(null);
		target = null;
	}
}
