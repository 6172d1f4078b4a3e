package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlocks;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/** Worker golem that goes out mining with a pickaxe from its chest. */
public class MinerGolem extends WorkerGolem {
	public static final int WORK_RADIUS = 4;

	public MinerGolem(EntityType<? extends AbstractGolem> type, Level level) { super(type, level); }

	@Override public int workRadius() { return WORK_RADIUS; }
	@Override public void setChest(BlockPos pos) { super.setChest(pos); setHomeTo(pos, WORK_RADIUS); }
	@Override protected String requiredToolId() { return "workling:andesite_pickaxe"; }
	@Override protected AndesiteGolemWorkGoal.WorkProfile workProfile() { return null; }
	@Override protected BlockState spawnEggChestState() { return AllBlocks.MINER_GOLEM_CHEST.getDefaultState(); }
	@Override protected boolean collectsLooseItems() { return false; }

	// Most recent day the miner left for mining; Long.MIN_VALUE means it has never set
	// out. Compared against MinerDailyGoal.day() to decide whether today's outing already happened.
	private long lastOutingDay = Long.MIN_VALUE;
	// True while heading back to the chest after a work day.
	private boolean returning;
	// Pause flag set from outside; saved with the golem.
	private boolean attackPause;
	private boolean underground;

	@Override protected void registerGoals() {
		super.registerGoals();
		goalSelector.addGoal(0, new MinerDailyGoal(this));
	}

	/** Rests at night, and by day once today's outing is logged and the miner is home with no chores
	 * left. */
	@Override protected boolean restRule() {
		// The miner rests at night. By day it rests only when today's outing is logged, it is home
		// and back above ground, and nothing needs doing near the chest.
		return super.restRule() || restCycle().isNight()
			|| (lastOutingDay == MinerDailyGoal.day(level()) && !underground && !returning && !hasHomeChores());
	}

	private long choresCheckedAt = Long.MIN_VALUE;
	private boolean chores;

	/** Whether anything near the chest still needs doing: a spot to pave or vegetation to clear.
	 * The result is cached for 40 ticks. */
	public boolean hasHomeChores() {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null) return false;
		long now = level().getGameTime();
		// The cache is reused only inside a 40-tick window; if game time has gone backwards, it is
		// recomputed.
		if (choresCheckedAt != Long.MIN_VALUE && now >= choresCheckedAt && now - choresCheckedAt < 40)
			return chores;
		choresCheckedAt = now;
		BlockPos home = chest.getBlockPos();
		chores = AndesiteGolemArea.nextPaveSpot(level(), home, feet -> true) != null;
		int radius = vegetationRadius();
		for (int dx = -radius; dx <= radius && !chores; dx++)
			for (int dz = -radius; dz <= radius && !chores; dz++)
				for (int dy = -1; dy <= 1 && !chores; dy++) {
					// Only a disc is scanned. With radius 3, offset (2,2) gives 8 and is checked,
					// while (3,1) gives 10 and is skipped.
					if (dx * dx + dz * dz > radius * radius) continue;
					BlockPos pos = home.offset(dx, dy, dz);
					chores = level().isLoaded(pos) && WorkerClearVegetationGoal.removable(level().getBlockState(pos))
						// Vegetation standing on a path counts as cleared.
						&& !level().getBlockState(pos.below()).is(Blocks.DIRT_PATH);
				}
		return chores;
	}

	/** True once a hostile hurt the miner during an outing. */
	private boolean hurtByMonster;

	boolean hurtByMonster() { return hurtByMonster; }
	void setHurtByMonster(boolean hurtByMonster) { this.hurtByMonster = hurtByMonster; }

	@Override public boolean hurtServer(net.minecraft.server.level.ServerLevel level,
			net.minecraft.world.damagesource.DamageSource source, float amount) {
		boolean hurt = super.hurtServer(level, source, amount);
		// Only counts damage that actually landed, came from a hostile, and happened during an
		// outing.
		if (hurt && source.getEntity() instanceof net.minecraft.world.entity.monster.Enemy
			&& onTrip()) hurtByMonster = true;
		return hurt;
	}

	/** True for any part of an outing away from the chest: underground, returning home, or heading
	 * to the hole by day before today's outing is logged. */
	boolean onTrip() {
		// Before the outing is logged, the trip starts only once a hole is known, it is daytime
		// and the miner has stepped off its chest.
		return underground || returning || (minePos != null && lastOutingDay != MinerDailyGoal.day(level())
			&& restCycle().isDay() && !isOnOwnChest());
	}

	/** Long.MIN_VALUE is the never-mined sentinel. */
	long lastOutingDay() { return lastOutingDay; }
	void markOuting(long day) { lastOutingDay = day; }
	void setAttackPause(boolean pause) { this.attackPause = pause; }
	boolean returning() { return returning; }
	void setReturning(boolean returning) { this.returning = returning; }
	/** True while burrowed into the shaft. */
	boolean underground() { return underground; }

	// --- Invisible shell: while away the miner has no size, collision or physics.
	/** Synced so clients use the away size as well. */
	private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> AWAY =
		net.minecraft.network.syncher.SynchedEntityData.defineId(MinerGolem.class,
		net.minecraft.network.syncher.EntityDataSerializers.BOOLEAN);
	private static final net.minecraft.world.entity.EntityDimensions AWAY_SIZE =
		net.minecraft.world.entity.EntityDimensions.fixed(0, 0);

	@Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(AWAY, false);
	}

	public boolean away() { return entityData.get(AWAY); }

	@Override
	public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
		super.onSyncedDataUpdated(key);
		// AWAY is synced, so clients rebuild the same zero-size, no-collision shell when the flag
		// arrives.
		if (AWAY.equals(key)) applyAway(away());
	}

	private void applyAway(boolean away) {
		blocksBuilding = !away;
		noPhysics = away;
		setNoGravity(away);
		refreshDimensions();
	}

	@Override protected net.minecraft.world.entity.EntityDimensions getDefaultDimensions(Pose pose) {
		// entityData is checked for null so a size can be given before the synced data exists.
		return entityData != null && away() ? AWAY_SIZE : super.getDefaultDimensions(pose);
	}

	/** Puts the miner underground or brings it back: hides it, stops it while underground and syncs
	 * the away shell. */
	void setUnderground(boolean underground) {
		this.underground = underground;
		setInvisible(underground);
		if (underground) {
			getNavigation().stop();
			setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
		}
		// applyAway also runs directly, because the synced-data callback fires only when AWAY
		// actually changes; this way the shell always matches the flag.
		entityData.set(AWAY, underground);
		applyAway(underground);
	}

	@Override public boolean isAttackable() { return !away() && super.isAttackable(); }
	@Override public boolean isPushable() { return !away() && super.isPushable(); }
	@Override public boolean isPickable() { return !away() && super.isPickable(); }
	@Override public boolean canBeCollidedWith(@Nullable net.minecraft.world.entity.Entity other) {
		return !away() && super.canBeCollidedWith(other);
	}

	/** Mobs do not target the miner while it is away. */
	@Override public boolean canBeSeenAsEnemy() { return !away() && super.canBeSeenAsEnemy(); }

	// --- Invulnerable while underground, except to damage that bypasses invulnerability.

	/** Holds no tool while underground. */
	@Override public void updateHeldItem() {
		if (underground) { setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY); return; }
		super.updateHeldItem();
	}

	@Override public boolean isInvulnerableTo(net.minecraft.server.level.ServerLevel level,
			net.minecraft.world.damagesource.DamageSource source) {
		return (underground && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY))
			|| super.isInvulnerableTo(level, source);
	}

	// Position of the mining hole, if any.
	private BlockPos minePos;

	BlockPos minePos() { return minePos; }
	/**
	 * The position is stored immutable, so a mutable position passed in cannot shift the hole
	 * later.
	 */
	void setMinePos(BlockPos minePos) { this.minePos = minePos == null ? null : minePos.immutable(); }

	/** Whether the chest holds a usable pickaxe. */
	public boolean hasUsableTool() {
		AndesiteGolemChestBlockEntity chest = getChest();
		if (chest == null) return false;
		for (int i = 0; i < chest.getTool().getContainerSize(); i++)
			if (WorkerToolUse.usable(chest.getTool().getItem(i), requiredToolId())) return true;
		return false;
	}

	/** Chance of going out on a given day; zero without a usable pickaxe. */
	public double dailyChance() { return hasUsableTool() ? 0.75 : 0.0; }

	public double attackChance() {
		return MinerYieldRules.attackChance(AllConfigs.server().equipment.minerAttackChance.get());
	}

	@Override public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putLong("MinerLastOutingDay", lastOutingDay);
		output.putBoolean("MinerReturning", returning);
		output.putBoolean("MinerAttackPause", attackPause);
		output.putBoolean("MinerUnderground", underground);
		output.putBoolean("MinerHurtByMonster", hurtByMonster);
		if (minePos != null) output.store("MinerHole", BlockPos.CODEC, minePos);
	}

	@Override public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Missing keys fall back to the same values a new golem starts with. Without MinerHole,
		// minePos stays null.
		lastOutingDay = input.getLongOr("MinerLastOutingDay", Long.MIN_VALUE);
		returning = input.getBooleanOr("MinerReturning", false);
		attackPause = input.getBooleanOr("MinerAttackPause", false);
		// Goes through setUnderground rather than the field, so invisibility, the AWAY flag and
		// the shell are restored along with the flag.
		setUnderground(input.getBooleanOr("MinerUnderground", false));
		hurtByMonster = input.getBooleanOr("MinerHurtByMonster", false);
		minePos = input.read("MinerHole", BlockPos.CODEC).orElse(null);
	}

	/** Never outside while underground; otherwise bounded by the work radius horizontally and
	 * vertically. */
	@Override public boolean outsideHomeArea(BlockPos chest, int dx, int dy, int dz) {
		// Vertical example: with radius 4, dy of 5 is outside even when dx and dz are inside.
		return !underground() && (!GolemRangeDisplay.contains(WORK_RADIUS, dx, dz) || Math.abs(dy) > WORK_RADIUS);
	}
}
