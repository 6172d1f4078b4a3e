/*
 * Aquatic guard that fights only in water, around its chest. Each tick it first picks a water or
 * land navigator and move control, then runs the base tick. On the server it then sets health and
 * damage for water or land, updates speed, and clears targets that no longer qualify. Every 10
 * ticks it looks for the nearest hostile or marked player. validTarget and inCombatArea set the
 * rules used for targeting, the melee goal and doHurtTarget alike. waterRulesMet caches the
 * AbyssalWaterArea check for 40 ticks, and targeting stops while that check fails.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Aquatic guard golem that patrols and fights in the water around its chest. */
public class NautilusAbyssalGolem extends AquaticGolem {
	/**
	 * Used for the work area, the guard radius, the home-area bounds and the size of the target
	 * search box.
	 */
	public static final int WORK_RADIUS = 25;
	public static final double WATER_DAMAGE = 12.0;

	/**
	 * Long.MIN_VALUE marks "never checked", which forces the first waterRulesMet call to run the
	 * check.
	 */
	private long waterRulesCheckedAt = Long.MIN_VALUE;
	private boolean waterRules;
	/** Water and land navigation are swapped depending on whether the golem is in water. */
	private final net.minecraft.world.entity.ai.navigation.PathNavigation waterNavigation = navigation;
	private final net.minecraft.world.entity.ai.navigation.PathNavigation landNavigation;
	private final net.minecraft.world.entity.ai.control.MoveControl swimControl;
	/** The move control instance the abyssal golem was created with. Cached so the mode swap can
	 * restore it — {@code this.moveControl} after a swap is the swim instance. */
	private final net.minecraft.world.entity.ai.control.MoveControl landControl;

	public NautilusAbyssalGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
		// Land navigation with a longer path range.
		landNavigation = new GolemNavigation(this, level, 0);
		// Sets the required path length to 48 for land navigation.
		landNavigation.setRequiredPathLength(48f);
		// Keeps the move control set up by the superclass constructors before tick starts swapping
		// it.
		landControl = moveControl;
		// Swim control with turn limits of 30 and 10 degrees, speed modifiers of 1 and no gravity.
		swimControl = new net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl(this, 30, 10, 1f, 1f, false);
		// A zero malus lets the pathfinder route through water at no extra cost.
		setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, 0f);
	}

	public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
		return AndesiteGolem.createAttributes()
			.add(Attributes.MAX_HEALTH, 150.0)
			.add(Attributes.ATTACK_DAMAGE, WATER_DAMAGE);
	}
	/**
	 * Matches the MAX_HEALTH attribute; tick halves it to 75 on land.
	 */
	@Override protected double defaultMaxHealth() { return 150.0; }

	@Override protected int barrierMask() { return 0; }

	@Override protected net.minecraft.world.entity.ai.navigation.PathNavigation createNavigation(Level level) {
		return new net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation(this, level);
	}

	@Override protected AndesiteGolemWorkGoal.WorkProfile workProfile() { return null; }
	@Override protected BlockState spawnEggChestState() { return AllBlocks.NAUTILUS_ABYSSAL_GOLEM_CHEST.getDefaultState(); }
	@Override public void setChest(BlockPos pos) { super.setChest(pos); setHomeTo(pos, WORK_RADIUS); }

	/** Whether the position lies within the work radius horizontally around the chest. */
	public boolean inWorkArea(BlockPos pos) {
		BlockPos home = getChestPos();
		return home != null && GolemRangeDisplay.contains(WORK_RADIUS, pos.getX() - home.getX(), pos.getZ() - home.getZ());
	}

	@Override protected void registerGoals() {
		registerBaseGoals();
		registerRestGoals();
		// Melee only while in water.
		goalSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.1, true) {
			// The goal only starts, and only continues, while the golem itself is in water and
			// validTarget holds.
			@Override public boolean canUse() { return isInWater() && validTarget(); }
			@Override public boolean canContinueToUse() { return isInWater() && validTarget(); }
			@Override public void tick() {
				super.tick();
				LivingEntity target = getTarget();
				// 2.25 is 1.5 blocks squared; once the path ends but the target is farther than
				// that, the golem pushes itself toward the target's mid-height.
				if (target != null && getNavigation().isDone() && distanceToSqr(target) > 2.25)
					swimToward(target.position().add(0, target.getBbHeight() * 0.5, 0), 0.045);
			}
		});
		goalSelector.addGoal(3, new NautilusSeekWaterGoal(this));
		goalSelector.addGoal(6, new NautilusVolumePatrolGoal(this));
		goalSelector.addGoal(7, new GolemLookGoals.Around(this));
	}

	@Override public int guardRadius() { return WORK_RADIUS; }
	private boolean validTarget() {
		// The target must be alive and in water. It must also be a non-aerial Enemy or a player
		// that huntsPlayer accepts, and lie in the combat area.
		return getTarget() != null && getTarget().isAlive()
			&& getTarget().isInWater()
			&& ((getTarget() instanceof Enemy && !isAerial(getTarget())) || huntsPlayer(getTarget()))
			&& inCombatArea(getTarget().blockPosition());
	}
	/** Within the work area and no more than five blocks below the chest. */
	private boolean inCombatArea(BlockPos pos) {
		BlockPos home = getChestPos();
		// For example, with the chest at Y 60, a target at Y 55 qualifies and one at Y 54 does
		// not.
		return home != null && pos.getY() >= home.getY() - 5 && inWorkArea(pos);
	}
	/** Whether the water around the chest meets the rules; rechecked every 40 ticks. */
	public boolean waterRulesMet() {
		BlockPos chest = getChestPos();
		if (chest == null) return false;
		// Rechecks when the check has never run, when 40 or more ticks have passed, or when game
		// time is earlier than the stored time.
		if (waterRulesCheckedAt == Long.MIN_VALUE || level().getGameTime() - waterRulesCheckedAt >= 40 || level().getGameTime() < waterRulesCheckedAt) {
			waterRulesCheckedAt = level().getGameTime();
			waterRules = AbyssalWaterArea.rulesMet(level(), chest);
		}
		return waterRules;
	}
	@Override protected boolean canWorkHere() { return waterRulesMet(); }
	@Override protected boolean hasValidTarget() { return validTarget(); }

	private static boolean isAerial(LivingEntity target) {
		return target.getType() == net.minecraft.world.entity.EntityTypes.PHANTOM
			|| target.getType() == net.minecraft.world.entity.EntityTypes.GHAST
			|| target.getType() == net.minecraft.world.entity.EntityTypes.BLAZE
			|| target.getType() == net.minecraft.world.entity.EntityTypes.BREEZE;
	}
	@Override public boolean doHurtTarget(net.minecraft.server.level.ServerLevel level, Entity target) {
		boolean hostile = (target instanceof Enemy && !isAerial((LivingEntity) target))
			|| (target instanceof LivingEntity living && huntsPlayer(living));
		// Every condition is checked before super.doHurtTarget, so no damage is dealt unless all
		// of them hold; golems with the same creator are spared.
		return isInWater() && target.isInWater() && hostile
			&& inCombatArea(target.blockPosition())
			&& (!(target instanceof AndesiteGolem golem) || !sameCreator(this, golem))
			&& super.doHurtTarget(level, target);
	}
	@Override protected void updateMovementSpeed() {
		super.updateMovementSpeed();
		AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
		// Scales whatever super.updateMovementSpeed set; for example, a base of 0.25 becomes 0.275
		// while chasing a valid target and 0.2 otherwise.
		if (speed != null && isInWater()) speed.setBaseValue(speed.getBaseValue() * (validTarget() ? 1.1 : 0.8));
	}
	protected void travelInWater(net.minecraft.world.phys.Vec3 input, double gravity, boolean falling, double y) {
		moveRelative(0.065f, input);
		move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
		// Keeps 90% of the velocity on each call, so without input, speed decays geometrically.
		setDeltaMovement(getDeltaMovement().scale(0.9));
	}
	@Override public boolean isPushedByFluid() { return false; }
	@Override public boolean canBreatheUnderwater() { return true; }

	@Override public void tick() {
		// Pick the navigator and move control the current mode actually drives. Only Mob.tick runs
		// navigation and the move control, so both are in place before it and the goals that follow.
		net.minecraft.world.entity.ai.navigation.PathNavigation wanted = isInWater() ? waterNavigation : landNavigation;
		if (navigation != wanted) {
			// Stops the old navigator so it does not keep a path from the previous mode.
			navigation.stop();
			navigation = wanted;
		}
		moveControl = isInWater() ? swimControl : landControl;
		super.tick();
		// The client stops here; attributes and targeting are changed on the server only.
		if (!(level() instanceof ServerLevel serverLevel)) return;
		// Full health and damage in water, half on land.
		AttributeInstance maxHealth = getAttribute(Attributes.MAX_HEALTH);
		double health = isInWater() ? 150.0 : 75.0;
		if (maxHealth != null && maxHealth.getBaseValue() != health) {
			// Keeps the health fraction; for example, 120 of 150 in water becomes 60 of 75 on
			// land.
			double ratio = getHealth() / getMaxHealth();
			maxHealth.setBaseValue(health);
			setHealth((float)(health * ratio));
		}
		AttributeInstance damage = getAttribute(Attributes.ATTACK_DAMAGE);
		// 12 damage in water and 6 on land, reapplied every tick.
		if (damage != null) damage.setBaseValue(isInWater() ? WATER_DAMAGE : 6.0);
		updateMovementSpeed();
		// Without a chest the golem drops its target and stops moving.
		if (getChest() == null) {
			setTarget(null);
			getNavigation().stop();
			return;
		}
		if (!validTarget() || !acceptsTargets()) setTarget(null);
		// Failing water rules clear the target and skip the search below.
		if (!waterRulesMet()) { setTarget(null); return; }
		// The search box is the chest block grown by 25 in every direction; the nearest matching
		// hostile by squared distance wins.
		if (tickCount % 10 == 0 && getTarget() == null && acceptsTargets()) {
			BlockPos home = getChestPos();
			Mob near = serverLevel.getEntitiesOfClass(Mob.class, new AABB(home).inflate(WORK_RADIUS),
					m -> m instanceof Enemy && m.isAlive() && m.isInWater() && !isAerial(m)
						&& inCombatArea(m.blockPosition()))
				.stream().min(java.util.Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
			// A marked player in sight is preferred when closer than the nearest hostile.
			LivingEntity found = near;
			net.minecraft.world.entity.player.Player marked = markedPlayerInSight();
			if (marked != null && marked.isInWater() && inCombatArea(marked.blockPosition())
				&& (found == null || distanceToSqr(marked) < distanceToSqr(found))) found = marked;
			// When nothing is found, the target stays null until the next search 10 ticks later.
			if (found != null) setTarget(found);
		}
	}

	void swimToward(net.minecraft.world.phys.Vec3 target, double acceleration) {
		net.minecraft.world.phys.Vec3 delta = target.subtract(position());
		// 0.01 is 0.1 blocks squared; closer targets give no push, which also avoids normalizing a
		// near-zero vector.
		if (delta.lengthSqr() <= 0.01) return;
		net.minecraft.world.phys.Vec3 next = getDeltaMovement().add(delta.normalize().scale(acceleration));
		// 0.09 is 0.3 squared, so speed is capped at 0.3 blocks per tick.
		if (next.lengthSqr() > 0.09) next = next.normalize().scale(0.3);
		setDeltaMovement(next);
		// Turn toward the swim direction, since this bypasses the navigator.
		float moveYaw = (float)(net.minecraft.util.Mth.atan2(delta.z, delta.x) * (180d / Math.PI)) - 90f;
		// Turns at most 8 degrees per call toward the swim direction.
		float yaw = net.minecraft.util.Mth.approachDegrees(getYRot(), moveYaw, 8f);
		setYRot(yaw); setYBodyRot(yaw); setYHeadRot(yaw);
	}

	/** Outside once beyond the work radius horizontally or vertically. */
	@Override public boolean outsideHomeArea(BlockPos home, int dx, int dy, int dz) {
		// Offsets are relative to the chest; for example, dy of 26 lies outside even when dx and
		// dz lie inside the radius.
		return !GolemRangeDisplay.contains(WORK_RADIUS, dx, dz) || Math.abs(dy) > WORK_RADIUS;
	}

}
