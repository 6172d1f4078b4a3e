/*
 * Defines a persistent golem entity that lives and works around a linked chest, with hooks that
 * subclasses override to change work goals, rest rules, barrier handling, health, repair items and
 * the spawned chest. Server ticks drive the rest cycle, barrier handler, one-time max-health sync,
 * health-based slowdown, regeneration and auto-repair from chest stock. Client ticks turn the
 * synced work state and sleep flag into animations. The chest position set by setChest, or by an
 * item-use spawn that places the chest, anchors the home area, rest pose and repair supply. The
 * chest link, carried items, sleep flag, creation time and daily bonemeal count go through save
 * data, and carried items drop on death.
 */
package mod.workling.content.equipment.andesiteGolem;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.golemRevival.GolemMilestones;
import mod.workling.content.equipment.golemRevival.GolemVanishParticles;
import mod.workling.content.equipment.golemTorch.GolemTorches;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemBarriers;
import mod.workling.foundation.utility.WorklingLang;
import mod.workling.foundation.utility.WorldClocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;

public class AndesiteGolem extends AbstractGolem {
	/**
	 * Default radius returned by workRadius(); setChest uses it as the home restriction and
	 * workAreaLit as the checked area.
	 */
	public static final int WORK_RADIUS = 15;
	public static final int IDLE_RADIUS = 5;
	/** Range around the chest used as home and work area. */
	public int workRadius() {
		return WORK_RADIUS;
	}

	/**
	 * Synced so the client can stop every animation while asleep; aiStep clears it on the server
	 * whenever no sleep-source goal is running.
	 */
	private static final EntityDataAccessor<Boolean> SLEEPING =
		SynchedEntityData.defineId(AndesiteGolem.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Synced work state that picks the client animation; actuallyHurt resets it to IDLE.
	 */
	private static final EntityDataAccessor<CopperGolemState> STATE =
		SynchedEntityData.defineId(AndesiteGolem.class, EntityDataSerializers.COPPER_GOLEM_STATE);

	@Nullable
	private BlockPos chestPos;
	/**
	 * -1 means unset; setChest fills it only the first time, and getDaysSinceCreation counts whole
	 * days from it.
	 */
	private long createdGameTime = -1;
	/**
	 * Starts far in the past, so a fresh golem at tickCount 0 has ticksSinceHurt of 100000 and
	 * auto-repair is not held back by a hurt that never happened.
	 */
	private int lastHurtTick = -100000;

	/**
	 * Ticks left before auto-repair may run again; set to 100 only after a successful repair, and
	 * it does not hold back sleep regeneration.
	 */
	private int autoRepairCooldown;
	/**
	 * Long.MIN_VALUE means no day recorded yet, so the first bonemealUsesToday call starts the
	 * count at zero.
	 */
	private long bonemealDay = Long.MIN_VALUE;
	private int bonemealUses;
	@Nullable protected AndesiteGolemWorkGoal workGoal;
	/**
	 * Position and status are always set together by setTreeStatus and only stored and returned
	 * here.
	 */
	@Nullable private BlockPos treeStatusPos;
	private TreeStatus treeStatus = TreeStatus.NONE;
	/**
	 * Each status carries a lowercase key string alongside the constant.
	 */
	public enum TreeStatus {
		NONE("none"), TARGETED("targeted"), WAITING("waiting"), NO_GROUND("no_ground"),
		NO_LEAVES("no_leaves"), BEES("bees"), UNREACHABLE("unreachable"), CHEST_FULL("chest_full");
		public final String key;
		TreeStatus(String key) { this.key = key; }
	}

	/**
	 * One entry per carried stack, kept as the same objects passed to carry; the main hand shows a
	 * one-count copy of the first entry.
	 */
	private final List<ItemStack> carried = new ArrayList<>();

	/**
	 * 0 means no idle animation is scheduled; otherwise it is the tick at which the idle animation
	 * starts.
	 */
	private int idleAnimationStartTick = 0;
	private final AnimationState idleAnimationState = new AnimationState();
	private final AnimationState workAnimationState = new AnimationState();
	private final AnimationState depositAnimationState = new AnimationState();

	/**
	 * Cells beside fire or damaging blocks cost 16 extra, and a malus of -1 makes fire cells
	 * unwalkable. Main-hand drop chance is 0 because the hand only holds a display copy; the real
	 * items drop through dropCarried.
	 */
	public AndesiteGolem(EntityType<? extends AbstractGolem> type, Level level) {
		super(type, level);
		getNavigation().setRequiredPathLength(48f);
		setPersistenceRequired();
		setPathfindingMalus(PathType.FIRE_IN_NEIGHBOR, 16f);
		setPathfindingMalus(PathType.DAMAGING_IN_NEIGHBOR, 16f);
		setPathfindingMalus(PathType.FIRE, -1f);
		setDropChance(EquipmentSlot.MAINHAND, 0f);
	}

	/**
	 * The 0.2 speed is the base that updateMovementSpeed scales, and 50 health matches
	 * defaultMaxHealth.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.2f)
			.add(Attributes.STEP_HEIGHT, 1.0)
			.add(Attributes.MAX_HEALTH, 50.0);
	}

	@Override
	protected void registerGoals() {
		registerBaseGoals();
		registerJobGoals();
		registerRestGoals();
		goalSelector.addGoal(6, new AndesiteGolemStrollGoal(this));
		goalSelector.addGoal(7, new GolemLookGoals.AtPlayer(this));
		goalSelector.addGoal(8, new GolemLookGoals.Around(this));
	}

	protected void registerBaseGoals() {
		goalSelector.addGoal(0, new FloatGoal(this));
		// Subclasses can return null from leaveWaterGoal to register no goal at all.
		Goal leaveWater = leaveWaterGoal();
		if (leaveWater != null) goalSelector.addGoal(leaveWaterPriority(), leaveWater);
		// Priority 1 puts the emergency return above the default rest priority of 2.
		if (returnsHomeWhenOutside()) goalSelector.addGoal(1, new GolemEmergencyReturnGoal(this));
	}

	/** Null means no leave-water goal is registered. */
	@Nullable protected Goal leaveWaterGoal() { return new GolemLeaveWaterGoal(this); }

	protected int leaveWaterPriority() { return 0; }

	protected boolean returnsHomeWhenOutside() { return true; }

	/** Outside when horizontally beyond workRadius or vertically farther than it. */
	public boolean outsideHomeArea(BlockPos feet, int dx, int dy, int dz) {
	        // Long casts keep the squares from overflowing. Example with radius 15: dx 10, dz 12
	        // gives 244 > 225, so outside; dx 3, dz 4, dy 16 is outside by height alone.
	        return (long) dx * dx + (long) dz * dz > (long) workRadius() * workRadius()
	                || java.lang.Math.abs(dy) > workRadius();
	}

	public int looseItemRadius() { return workRadius(); }

	/** Opt out when the kind has its own way to take loose items up. */
	public boolean picksUpLoose(ItemEntity item) { return true; }

	/** Writes the golem's info onto a clipboard. */
	protected void writeClipboard(Player player, ItemStack clipboard) {
		// Nothing is written unless the chest is loaded and still names this golem as its home.
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest != null) AndesiteGolemClipboardInfo.write(player, clipboard, this, chest);
	}

	protected void registerJobGoals() {
			// subclasses add their work goals
	}

	/**
	 * Created with the golem and ticked from aiStep on the server while the golem is alive.
	 */
	private final GolemRestCycle restCycle = new GolemRestCycle(this);
	@Nullable private GolemChestRestGoal restGoal;
	@Nullable private RedstoneGolemBarriers barriers;

	public GolemRestCycle restCycle() { return restCycle; }

	protected final void registerRestGoals() {
			// The shutdown goal shares priority 0 with the float goal. The rest goal gets
			// wantsRest and restHoming as method references, so subclass overrides apply when the
			// goal calls them.
			goalSelector.addGoal(0, new GolemCrimsiteShutdownGoal(this));
			goalSelector.addGoal(restGoalPriority(),
			                                restGoal = new GolemChestRestGoal(this, this::wantsRest, this::restHoming));
	}

	@Nullable public GolemChestRestGoal restGoal() { return restGoal; }

	public final boolean wantsRest() { return restCycle.wantsRest(); }

	protected boolean restRule() { return restCycle.isNight(); }

	protected void updateRestSignals() {}

	protected GolemRestHoming restHoming() { return GolemRestHoming.OWN_CHEST; }

	protected int restGoalPriority() { return 2; }

	/** Passed to the rest cycle when the golem is hurt. */
	protected int wakeAfterHurtTicks() { return 10; }

	/** Hook for subclasses; does nothing here. */
	public void onRestArrived() {}

	private long workAreaLitAt = Long.MIN_VALUE;
	private boolean workAreaLit;

	/** True when the chest's work area is lit; rechecked at most every 20 ticks. */
	public boolean workAreaLit() {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null) return false;
		long now = level().getGameTime();
		if (workAreaLitAt == Long.MIN_VALUE || now - workAreaLitAt >= 20 || now < workAreaLitAt) {
			workAreaLitAt = now;
			workAreaLit = GolemRestRules.isWorkAreaLit(level(), chest.getBlockPos(), workRadius());
		}
		return workAreaLit;
	}

	protected AndesiteGolemWorkGoal.WorkProfile workProfile() { return AndesiteGolemWorkGoal.WorkProfile.ALL; }

	protected double defaultMaxHealth() { return 50.0; }

	/** Barrier bits for navigation and the barrier handler; 0 turns barrier handling off. */
	protected int barrierMask() { return 7; }

	@Override
	protected PathNavigation createNavigation(Level level) {
		// Mob construction calls this, so a barrierMask override must not read fields set later in
		// a subclass constructor.
		return new GolemNavigation(this, level, barrierMask());
	}

		@Override
	public void aiStep() {
			// The rest cycle ticks before the goals run. Afterwards a sleep flag left on with no
			// sleep-source goal running is cleared, so the golem cannot stay asleep after its goal
			// has ended.
			if (!level().isClientSide() && isAlive()) restCycle.tick();
			super.aiStep();
			if (!level().isClientSide() && isAsleep() && !sleepSourceRunning()) setSleeping(false);
			if (!level().isClientSide() && barrierMask() != 0) {
				// The barrier handler is created lazily on the first server aiStep, with the mask
				// read at that moment.
				if (barriers == null) barriers = new RedstoneGolemBarriers(this, barrierMask());
				barriers.tick();
		}
	}

	/** True while a GolemSleepSource goal runs. */
	public boolean sleepSourceRunning() {
				// Scans every registered goal on each call.
				return goalSelector.getAvailableGoals().stream()
						.anyMatch(g -> g.isRunning() && g.getGoal() instanceof GolemSleepSource);
	}

	/** Stops the barrier handler, if there is one. */
	public void closeOpenedBarriers() { if (barriers != null) barriers.stop(); }

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(STATE, CopperGolemState.IDLE);
		builder.define(SLEEPING, false);
	}

	public void setChest(BlockPos pos) {
		// Stored immutable so a mutable position passed in cannot move the home later. The
		// creation time is stamped only on the first link, and the home is restricted to the work
		// radius.
		chestPos = pos.immutable();
		if (createdGameTime < 0) createdGameTime = level().getGameTime();
		setHomeTo(chestPos, workRadius());
	}

	/** Full in-game days since creation. */
	public long getDaysSinceCreation() {
		// Example: created at 1000 and now 49000 gives 48000 / 24000 = 2 days. The max keeps a
		// clock behind the creation time at 0.
		return java.lang.Math.max(0L, (level().getGameTime() - createdGameTime) / 24000L);
	}

	public long getCreatedGameTime() { return createdGameTime; }

	public void setCreatedGameTime(long time) { createdGameTime = time; }

	public void setTreeStatus(@Nullable BlockPos pos, TreeStatus status) {
		treeStatusPos = pos;
		treeStatus = status;
	}
	@Nullable public BlockPos getTreeStatusPos() { return treeStatusPos; }
	public TreeStatus getTreeStatus() { return treeStatus; }

	@Nullable
	public BlockPos getChestPos() { return chestPos; }

	@Nullable
	public AndesiteGolemChestBlockEntity getChest() {
		// Checks isLoaded first so the lookup never reaches an unloaded chunk. It returns null
		// when the block there is no golem chest or the chest names another golem.
		if (chestPos == null || !level().isLoaded(chestPos)) return null;
		return level().getBlockEntity(chestPos) instanceof AndesiteGolemChestBlockEntity chest
				&& chest.isHomeOf(getUUID()) ? chest : null;
	}

	@Override
	public int getTeamColor() {
		// Glows with a fixed orange when GolemOwnerHighlight.glows says so; otherwise it falls
		// back to the team colour.
		return GolemOwnerHighlight.glows(this)
				? 0xFF8A1E : super.getTeamColor();
	}

	/** Both golems' chests have the same owner. */
	public static boolean sameCreator(AndesiteGolem a, AndesiteGolem b) {
		// False when either chest is missing or the first chest has no owner.
		AndesiteGolemChestBlockEntity ca = a.getChest(), cb = b.getChest();
		return ca != null && cb != null && ca.getOwner() != null
				&& ca.getOwner().equals(cb.getOwner());
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		// The checks run in order: honeycomb and axes fail before anything else, then a wrench
		// without sneaking skips a task, then a clipboard is written, then repair. A repair item
		// used at full health falls through to the default handling and is not consumed.
		ItemStack held = player.getItemInHand(hand);
		if (isCopperCareTool(held)) return InteractionResult.FAIL;
		if (AllItems.WRENCH.isIn(held) && !player.isShiftKeyDown() && canSkipTask()) {
			if (!level().isClientSide()) player.sendOverlayMessage(
					WorklingLang.translate(
							skipTask() ? "golem_task.skipped" : "golem_task.nothing_to_skip").component());
			return InteractionResult.SUCCESS;
		}
		if (AllBlocks.CLIPBOARD.isIn(held)) {
			if (!level().isClientSide()) writeClipboard(player, held);
			return InteractionResult.SUCCESS;
		}
		float repairAmount = autoRepairAmount(held);
		if (repairAmount > 0 && getHealth() < getMaxHealth()) {
			// The client only reports success; the server heals, records the milestone and
			// consumes one item.
			if (level() instanceof ServerLevel serverLevel) {
				repair(serverLevel, repairAmount);
				// Automated fake players do not earn the owner's first-repair milestone.
				if (!(player instanceof FakePlayer))
					GolemMilestones.owner(this, "first_repair");
				held.consume(1, player);
			}
			return InteractionResult.SUCCESS;
		}
		return super.mobInteract(player, hand);
	}

	/** Global repair items first, then this kind's own. */
		protected float autoRepairAmount(ItemStack stack) {
			float global = GolemCareRules.globalRepairAmount(stack, getMaxHealth());
			return global > 0 ? global : isRepairItem(stack) ? GolemCareRules.repairAmount(getMaxHealth()) : 0;
		}

	protected boolean canSkipTask() { return workGoal != null; }

	/** False means the work goal found nothing to skip. */
	protected boolean skipTask() {
				// False when there is no work goal or the goal reports nothing to skip.
				return workGoal != null && workGoal.skip();
		}

	@Override
	public void remove(RemovalReason reason) {
		// Vanish particles appear only for a discard or a dimension change, and only while not yet
		// removed. Work reservations are released on the server for every removal reason.
		if ((reason == RemovalReason.DISCARDED || reason == RemovalReason.CHANGED_DIMENSION)
				&& !isRemoved() && level() instanceof ServerLevel server) {
			GolemVanishParticles.atOrigin(server, this);
		}
		if (!level().isClientSide()) AndesiteGolemWorkReservations.SERVER.release(getUUID());
		super.remove(reason);
	}

	@Override
	public void teleportTo(double x, double y, double z) {
		// Puffs only for a move of more than one block by an entity already in the level, so small
		// nudges and first placement show nothing.
		if (isAddedToLevel() && !isRemoved() && distanceToSqr(x, y, z) > 1
				&& level() instanceof ServerLevel server) {
			GolemVanishParticles.atOrigin(server, this);
		}
		super.teleportTo(x, y, z);
	}

		public boolean isRepairItem(ItemStack stack) {
			return GolemCareRules.globalRepairFraction(stack) > 0;
		}

	protected boolean isFighting() { return false; }

		protected void repair(ServerLevel level) {
			repair(level, GolemCareRules.repairAmount(getMaxHealth()));
		}

		protected void repair(ServerLevel level, float amount) {
				heal(amount);
				playSound(SoundEvents.IRON_GOLEM_REPAIR, 1.0f,
						1.0f + (random.nextFloat() - random.nextFloat()) * 0.2f);
				level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + getBbHeight() * 0.6, getZ(), 6, 0.3, 0.3, 0.3, 0);
		}

		private void tickCare(ServerLevel level) {
				// Regeneration runs every 20 ticks before the cooldown check, so it is never
				// blocked by the repair cooldown.
				if (GolemStats.regenerates(isAsleep(), isOnOwnChest())
						&& tickCount % 20 == 0 && getHealth() < getMaxHealth())
						heal(GolemCareRules.sleepRegen(true, getMaxHealth()));
			if (autoRepairCooldown > 0) { autoRepairCooldown--; return; }
			if (!GolemCareRules.shouldAutoRepair(getHealth(), getMaxHealth(),
					isFighting(), tickCount - lastHurtTick, 0)) return;
			AndesiteGolemChestBlockEntity chest = getChest();
			float missing = getMaxHealth() - getHealth();
			// Takes only a stack whose repair fits the missing health, with 1e-4 slack for float
			// rounding. Example: 12.5 missing accepts a 12.5 heal but rejects a 25 heal. With no
			// chest or no fitting stack it retries on the next tick.
			ItemStack used = chest == null ? ItemStack.EMPTY
					: chest.takeMaintenance(stack -> {
						float amount = autoRepairAmount(stack);
						return amount > 0 && amount <= missing + 1.0e-4f;
					});
			if (used.isEmpty()) return;
			repair(level, autoRepairAmount(used));
			autoRepairCooldown = 100;
		}

	/**
	 * These items make mobInteract return FAIL before any other handling.
	 */
	public static boolean isCopperCareTool(ItemStack stack) {
		return stack.is(Items.HONEYCOMB) || stack.is(ItemTags.AXES);
	}

	@Override
		@Nullable
		public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
		                                    EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
			// Only item-use and dispenser spawns without a chest get a chest placed; other spawns
			// just play the sound.
			SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, groupData);
			if (chestPos == null && (reason == EntitySpawnReason.SPAWN_ITEM_USE
					|| reason == EntitySpawnReason.DISPENSER)) {
			        // An item-use spawn places its own chest. For aquatic kinds, water at the
			        // chest cell waterlogs the chest and water above is put back.
			        BlockPos pos = blockPosition();
			        // When the two cells are not free, the spawn is cancelled without a chest and
			        // without the spawn sound.
			        if (!GolemSpawnSpace.freePair((Level) level, pos)) {
			        		setSpawnCancelled(true);
			        		return data;
			        }
			        GolemKind kind = GolemKind.ofGolem(getType());
			        boolean aquatic = kind != null && kind.aquatic;
			        // Water is sampled before clearPair runs on the two cells; afterwards the cell
			        // above is set back to a water source when it held one.
			        boolean chestWater = aquatic && level.getFluidState(pos).isSourceOfType(Fluids.WATER);
			        boolean aboveWater = aquatic && level.getFluidState(pos.above()).isSourceOfType(Fluids.WATER);
			        GolemSpawnSpace.clearPair((Level) level, pos);
			        if (aboveWater) level.setBlock(pos.above(),
			        		Blocks.WATER.defaultBlockState(), 3);
			        // The chest faces opposite the golem's direction, starts active, and is
			        // waterlogged only for an aquatic kind on a water source.
			        level.setBlock(
			                        pos,
			                        spawnEggChestState()
			                        .setValue(AndesiteGolemChestBlock.FACING, getDirection().getOpposite())
			                        .setValue(AndesiteGolemChestBlock.ACTIVE, true)
			                        .setValue(BlockStateProperties.WATERLOGGED, chestWater),
			                        3
			                        );
			        setChest(pos);
			        if (level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest) {
			                chest.linkGolem(getUUID());
			                chest.captureMinerOreProfile();
			        }
			        // Placed at the chest centre, 0.9 up, just above the 0.875 top used by
			        // chestTop.
			        snapTo(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, getYRot(), 0);
			}

			playSpawnSound();
			return data;
	}

	/** Overridable so each kind can spawn with its own chest. */
	protected BlockState spawnEggChestState() {
			return AllBlocks.ANDESITE_GOLEM_CHEST.getDefaultState();
	}

	public void writePackedName(CompoundTag data, DynamicOps<Tag> ops) {
				// Writes no Name key when the golem is unnamed.
				if (getCustomName() != null)
						data.store("Name", ComponentSerialization.CODEC, ops, getCustomName());
		}

	public void readPackedName(CompoundTag data, DynamicOps<Tag> ops) {
				// A missing Name leaves the name unset, but GolemNames.restored still runs.
				data.read("Name", ComponentSerialization.CODEC, ops).ifPresent(this::setCustomName);
				GolemNames.restored(this);
		}

	/** Carried stacks, one entry each; dropped on death. */
	public List<ItemStack> getCarried() { return carried; }

	/**
	 * Empty stacks are ignored. The hand changes only when empty, so the first carried stack stays
	 * shown until updateHeldItem resyncs.
	 */
	public void carry(ItemStack stack) {
		if (stack.isEmpty()) return;
		carried.add(stack);
		if (showsCarriedInHand() && getMainHandItem().isEmpty())
			setItemInHand(InteractionHand.MAIN_HAND, stack.copyWithCount(1));
	}

	/**
	 * Call after carried changes; shows a one-count copy of the first entry, or empties the hand
	 * when nothing is carried or the kind hides it.
	 */
	public void updateHeldItem() {
		setItemInHand(InteractionHand.MAIN_HAND,
				carried.isEmpty() || !showsCarriedInHand()
						? ItemStack.EMPTY : carried.get(0).copyWithCount(1));
	}

	protected boolean showsCarriedInHand() { return true; }

	public CopperGolemState getState() {
		return entityData.get(STATE);
	}

	public void setState(CopperGolemState state) {
		entityData.set(STATE, state);
	}

	public AnimationState getIdleAnimationState() {
		return idleAnimationState;
	}

	public AnimationState getWorkAnimationState() {
		return workAnimationState;
	}

	public AnimationState getDepositAnimationState() {
		return depositAnimationState;
	}

	/** Speed drops 5% per tenth of health lost, at most ten steps. */
	protected void updateMovementSpeed() {
		AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
		if (speed == null) return;
		int steps = java.lang.Math.min(10, (int) java.lang.Math.floor(
				(1.0 - getHealth() / getMaxHealth()) * 10.0 + 1.0e-6));
		double expected = 0.2 * (1.0 - 0.05 * java.lang.Math.max(0, steps));
		// Writes only on a real change, not every tick.
		if (java.lang.Math.abs(speed.getBaseValue() - expected) > 1.0e-7) speed.setBaseValue(expected);
	}

	@Override
	public boolean canUsePortal(boolean ignorePassenger) {
		return false;
	}

	@Override
	public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
		return false;
	}

	@Override
	public boolean canBeLeashed() {
		return false;
	}

	@Override
	public void tick() {
		if (!level().isClientSide()) {
			syncMaxHealth();
			updateMovementSpeed();
			if (isPassenger()) stopRiding();
			if (isLeashed()) dropLeash();
		}
		super.tick();
		if (level() instanceof ServerLevel serverLevel && isAlive()) {
			tickCare(serverLevel);
			holdRestPose();
			if (!isAsleep() && tickCount % 20 == 0) {
				// Torch warnings run once a second, and only while awake.
				GolemTorches.warnNear(serverLevel, blockPosition());
			}
			// Name notes run once every 100 ticks, offset to tick 13 of each cycle.
			if (tickCount % 100 == 13) GolemNames.note(this);
		}
		// Animation states are only advanced on the client.
		if (level().isClientSide() && !isNoAi()) setupAnimationStates();
	}

	private void setupAnimationStates() {
		if (isAsleep()) {
			idleAnimationState.stop();
			workAnimationState.stop();
			depositAnimationState.stop();
			idleAnimationStartTick = 0;
			return;
		}
		// Getting states play the work animation and dropping states the deposit one; both cancel
		// any idle schedule.
		switch (getState()) {
			case GETTING_ITEM, GETTING_NO_ITEM -> {
				idleAnimationState.stop();
				idleAnimationStartTick = 0;
				depositAnimationState.stop();
				workAnimationState.startIfStopped(tickCount);
			}
			case DROPPING_ITEM, DROPPING_NO_ITEM -> {
				idleAnimationState.stop();
				idleAnimationStartTick = 0;
				workAnimationState.stop();
				depositAnimationState.startIfStopped(tickCount);
			}
			default -> {
				workAnimationState.stop();
				depositAnimationState.stop();
				// Idle scheduling example: at tick 500 it schedules 710 to 739, say 710; the
				// animation starts at 710; at 720 the schedule resets to 0, and tick 721 schedules
				// the next run.
				if (idleAnimationStartTick == tickCount) idleAnimationState.start(tickCount);
				else if (idleAnimationStartTick == 0)
					idleAnimationStartTick = tickCount + this.random.nextInt(200, 240);
				if (tickCount == idleAnimationStartTick + 10) idleAnimationStartTick = 0;
			}
		}
	}

	@Override
	protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
		// The hurt tick feeds ticksSinceHurt and the auto-repair check, and the rest cycle is held
		// awake for wakeAfterHurtTicks.
		super.actuallyHurt(level, source, amount);
		lastHurtTick = tickCount;
		setState(CopperGolemState.IDLE);// cancels any deposit/getting animation
	// Getting hurt wakes the golem.
	setSleeping(false);
	restCycle.wake(wakeAfterHurtTicks());
	}

	public boolean isAsleep() {
		return entityData.get(SLEEPING);
	}

	public void setSleeping(boolean sleeping) {
		entityData.set(SLEEPING, sleeping);
	}

	@Override
	public boolean canBeSeenAsEnemy() {
		// A sleeping golem is never seen as an enemy.
		return !isAsleep() && super.canBeSeenAsEnemy();
	}

	@Override
	public void die(DamageSource source) {
		// Runs once, on the server, before super.die: it unlinks the chest and broadcasts the
		// death.
		if (level() instanceof ServerLevel serverLevel && !isRemoved() && !dead) {
			AndesiteGolemChestBlockEntity chest = getChest();
			if (chest != null) chest.releaseGolem();
			announceDeath(serverLevel, source);
		}

		super.die(source);
	}

	private void announceDeath(ServerLevel level, DamageSource source) {
		String cause = deathCause(source);
		// Example key: "golem_death.zombie.3". The message goes to every player in gray, with
		// variant 0 to 4.
		int variant = level.getRandom().nextInt(5);
		level.getServer().getPlayerList().broadcastSystemMessage(
			WorklingLang.translate(
				"golem_death." + cause + "." + variant, getDisplayName())
				.style(ChatFormatting.GRAY).component(), false);
	}

	private static String deathCause(DamageSource source) {
		// Attacker type is checked first, so a zombie kill reports "zombie" whatever the damage id
		// is; after that the damage id substrings decide, in this order.
		if (source.getEntity() instanceof Spider) return "spider";
		if (source.getEntity() instanceof Zombie) return "zombie";
		if (source.getEntity() instanceof Skeleton) return "skeleton";
		if (source.getEntity() instanceof Creeper) return "creeper";
		String id = source.getMsgId();
		if (id.contains("fall")) return "fall";
		if (id.equals("drown")) return "drown";
		if (id.equals("lava")) return "lava";
		// Ids with a capitalised "Fire", such as "onFire", need their own test because
		// contains("fire") is case-sensitive and misses them.
		if (id.contains("fire") || id.contains("Fire")) return "fire";
		if (id.contains("explosion")) return "explosion";
		if (id.equals("outOfWorld")) return "void";
		return "other";
	}

	/** Applies defaultMaxHealth once, rescaling the current health. */
	private boolean maxHealthChecked;
	private void syncMaxHealth() {
		if (maxHealthChecked) return;
		maxHealthChecked = true;
		AttributeInstance attribute = getAttribute(Attributes.MAX_HEALTH);
		double expected = defaultMaxHealth();
		if (attribute == null || attribute.getBaseValue() == expected) return;
		double old = attribute.getBaseValue();
		float health = getHealth();
		attribute.setBaseValue(expected);
		setHealth(GolemStats.rescaledHealth(health, old, expected));
	}

	public boolean isOnOwnChest() {
		// Offsets are measured from the chest block's horizontal centre and its bottom; an
		// unlinked or unloaded chest gives false.
		BlockPos chest = getChestPos();
		return chest != null && getChest() != null && GolemStats.onChestTop(
				getX() - (chest.getX() + 0.5),
				getY() - chest.getY(),
				getZ() - (chest.getZ() + 0.5));
	}

	/** Within 0.3 blocks of the chest top's height and 0.9 blocks of its center. */
	public boolean nearChestTop() {
		BlockPos chest = getChestPos();
		// An unlinked or unloaded chest gives false; holdRestPose uses this to decide whether to
		// snap onto the chest.
		if (chest == null || getChest() == null) return false;
		double dx = getX() - (chest.getX() + 0.5), dz = getZ() - (chest.getZ() + 0.5);
		return java.lang.Math.abs(getY() - chest.getY() - 0.875) <= 0.3
				&& dx * dx + dz * dz <= 0.81;
	}

	/** Center of the chest's top surface. */
	public static Vec3 chestTop(BlockPos chest) {
		// The 0.875 matches the height nearChestTop measures against.
		return new Vec3(
				chest.getX() + 0.5, chest.getY() + 0.875, chest.getZ() + 0.5);
	}

	/** Rest needs the two cells above the chest free of collision. */
	public static boolean chestTopFree(Level level, BlockPos chest) {
		BlockPos one = chest.above(), two = chest.above(2);
		// The upper cell's loaded check comes first, so the collision lookups only run on loaded
		// cells.
		return level.isLoaded(two) && level.getBlockState(one).getCollisionShape(level, one).isEmpty()
				&& level.getBlockState(two).getCollisionShape(level, two).isEmpty();
	}

	/** The chest's facing as a yaw, or the current yaw when it has none. */
	public float chestFacingYRot() {
		BlockPos chest = getChestPos();
		BlockState state = chest == null ? null : level().getBlockState(chest);
		return state != null && state.hasProperty(HorizontalDirectionalBlock.FACING)
				? state.getValue(HorizontalDirectionalBlock.FACING).toYRot() : getYRot();
	}

	private void holdRestPose() {
		// Applied every server tick while asleep: navigation stops, horizontal motion is zeroed
		// and only downward motion is kept, so the golem can fall but not rise.
		if (!isAsleep()) return;
		getNavigation().stop();
		setDeltaMovement(0, java.lang.Math.min(0, getDeltaMovement().y), 0);
		float yRot = getYRot();
		// Near the chest top it is centred on the chest and turned to face the chest's direction;
		// elsewhere it keeps its yaw.
		if (nearChestTop()) {
			BlockPos chest = getChestPos();
			setPos(chest.getX() + 0.5, getY(), chest.getZ() + 0.5);
			yRot = chestFacingYRot();
		}
		setYRot(yRot); setYBodyRot(yRot); setYHeadRot(yRot);
		setXRot(0);
	}

	public int ticksSinceHurt() {
		return tickCount - lastHurtTick;
	}

	@Override
	protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
		super.dropCustomDeathLoot(level, source, killedByPlayer);
		dropCarried(level);
		dropRemains(level);
	}

	/** Carried-but-undelivered items are never destroyed. */
	protected void dropCarried(ServerLevel level) {
		for (ItemStack stack : carried) spawnAtLocation(level, stack);
		// Cleared after dropping so a second call cannot duplicate items.
		carried.clear();
	}
	protected void dropRemains(ServerLevel level) {
		// Always two andesite alloy; pumpkin seeds on a coin flip.
		spawnAtLocation(level, new ItemStack(AllItems.ANDESITE_ALLOY.get(), 2));
		if (random.nextBoolean()) spawnAtLocation(level, new ItemStack(Items.PUMPKIN_SEEDS));
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		// Chest is omitted when unlinked, so a reload stays unlinked.
		if (chestPos != null) output.store("Chest", BlockPos.CODEC, chestPos);
		output.store("Carried", ItemStack.CODEC.listOf(), carried);
		output.putBoolean("Sleeping", isAsleep());
		output.putLong("CreatedGameTime", createdGameTime);
		output.putLong("BonemealDay", bonemealDay);
		output.putInt("BonemealUses", bonemealUses);
	}

		@Override
	public void readAdditionalSaveData(ValueInput input) {
			super.readAdditionalSaveData(input);
			// setChest re-applies the home restriction. Its creation-time stamp is then
			// overwritten by the saved value, or by the current time when none was saved.
			input.read("Chest", BlockPos.CODEC).ifPresent(this::setChest);
			// Cleared first so reading into an existing entity cannot duplicate carried stacks.
			carried.clear();
			input.read("Carried", ItemStack.CODEC.listOf()).ifPresent(carried::addAll);
			setSleeping(input.getBooleanOr("Sleeping", false));
			createdGameTime = input.getLongOr("CreatedGameTime", level().getGameTime());
			bonemealDay = input.getLongOr("BonemealDay", Long.MIN_VALUE);
			bonemealUses = input.getIntOr("BonemealUses", 0);
	}

	/** Today's uses; resets on a new in-game day. */
	public int bonemealUsesToday() {
		// Has a side effect: on a new day number it resets the count to 0 before returning it.
		long day = WorldClocks.dayNumber(level());
		if (bonemealDay != day) { bonemealDay = day; bonemealUses = 0; }
		return bonemealUses;
	}

	public void recordBonemealUse() {
		// Runs the day check first, so the first use on a new day counts as 1 rather than adding
		// to yesterday's total.
		bonemealUsesToday();
		bonemealUses++;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		// Hurt, death, step and spawn reuse the copper golem sounds.
		return SoundEvents.COPPER_GOLEM_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.COPPER_GOLEM_DEATH;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.COPPER_GOLEM_STEP, 1.0f, 1.0f);
	}

	public void playSpawnSound() {
		playSound(SoundEvents.COPPER_GOLEM_SPAWN);
	}
}
