// Stand-in for the game's mob: an entity with goals, a navigation, move/look/jump controls, a home area and a target.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Ticks its target and goal selectors, its navigation and its three controls on each server tick
 * before the inherited movement runs, unless AI is off or the level is client-side.
 */
public abstract class Mob extends LivingEntity {
	public final GoalSelector goalSelector = new GoalSelector();
	public final GoalSelector targetSelector = new GoalSelector();
	protected MoveControl moveControl = new MoveControl(this);
	protected LookControl lookControl = new LookControl(this);
	protected JumpControl jumpControl = new JumpControl(this);
	protected PathNavigation navigation;
	private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
	private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
	private boolean persistenceRequired, noAi, spawnCancelled, aggressive;
	private LivingEntity target;
	private BlockPos homePosition = BlockPos.ZERO;
	private int homeRadius = -1;
	private Entity leashHolder;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		navigation = createNavigation(level);
		if (level != null && !level.isClientSide())
			registerGoals();
	}

	protected void registerGoals() {
	}

	protected PathNavigation createNavigation(Level level) {
		return new GroundPathNavigation(this, level);
	}

	public static AttributeSupplier.Builder createMobAttributes() {
		return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.FOLLOW_RANGE)
				.add(Attributes.ATTACK_KNOCKBACK).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT)
				.add(Attributes.SAFE_FALL_DISTANCE);
	}

	private final net.minecraft.world.entity.ai.sensing.Sensing sensing = new net.minecraft.world.entity.ai.sensing.Sensing(this);

	public net.minecraft.world.entity.ai.sensing.Sensing getSensing() {
		return sensing;
	}

	public PathNavigation getNavigation() {
		return navigation;
	}

	public MoveControl getMoveControl() {
		return moveControl;
	}

	public LookControl getLookControl() {
		return lookControl;
	}

	public JumpControl getJumpControl() {
		return jumpControl;
	}

	public float getPathfindingMalus(PathType type) {
		return pathfindingMalus.getOrDefault(type, type.getMalus());
	}

	public void setPathfindingMalus(PathType type, float malus) {
		pathfindingMalus.put(type, malus);
	}

	public void setDropChance(EquipmentSlot slot, float chance) {
		// Stored only: no equipment drops at death here, unlike the game.
		dropChances.put(slot, chance);
	}

	public void setPersistenceRequired() {
		persistenceRequired = true;
	}

	public boolean isNoAi() {
		return noAi;
	}

	public void setNoAi(boolean noAi) {
		this.noAi = noAi;
	}

	public void setSpawnCancelled(boolean cancelled) {
		spawnCancelled = cancelled;
	}

	public boolean isSpawnCancelled() {
		return spawnCancelled;
	}

	public boolean isAggressive() {
		return aggressive;
	}

	public void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	private final net.minecraft.world.entity.ai.Brain<Mob> brain = new net.minecraft.world.entity.ai.Brain<>();

	public net.minecraft.world.entity.ai.Brain<Mob> getBrain() {
		return brain;
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = net.minecraft.server.LoaderHooks.changeTarget.apply(this, target);
	}

	public void setHomeTo(BlockPos pos, int radius) {
		homePosition = pos;
		homeRadius = radius;
	}

	public boolean isWithinHome(BlockPos pos) {
		return homeRadius == -1 || homePosition.distSqr(pos) < (double) homeRadius * homeRadius;
	}

	public boolean isWithinHome() {
		return isWithinHome(blockPosition());
	}

	public boolean canBeLeashed() {
		return true;
	}

	public boolean isLeashed() {
		return leashHolder != null;
	}

	public Entity getLeashHolder() {
		return leashHolder;
	}

	public void dropLeash() {
		leashHolder = null;
	}

	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
		return groupData;
	}

	/** A player's use of this mob: the mob's own answer. */
	public InteractionResult interact(Player player, InteractionHand hand) {
		// Goes straight to mobInteract, skipping the leash and name-tag handling the game does
		// first.
		return mobInteract(player, hand);
	}

	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public boolean doHurtTarget(ServerLevel level, Entity target) {
		float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
		// Damage only in this stub, with no knockback or enchantment effects, unlike the game.
		boolean hit = target.hurtServer(level, new net.minecraft.world.damagesource.DamageSource("mob", this), damage);
		if (hit)
			setLastHurtMob(target);
		return hit;
	}

	@Override
	public void aiStep() {
		if (!level().isClientSide() && !noAi) {
			targetSelector.tick();
			goalSelector.tick();
			navigation.tick();
			moveControl.tick();
			lookControl.tick();
			jumpControl.tick();
		}
		super.aiStep();
	}
}
