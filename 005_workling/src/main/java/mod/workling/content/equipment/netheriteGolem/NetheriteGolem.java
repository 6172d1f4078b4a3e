/*
 * Runs a guard golem that defends the territory around its linked chest and counts the monsters it
 * kills there. On each server tick it updates a low-health preservation flag and drops targets
 * that are no longer valid. Every 10 ticks it rescans for the nearest visible monster or marked
 * player, then syncs a combat flag for the eyes and teleports home after too long away. The chest
 * position set through setChest anchors the territory, the patrol torches and the home teleport,
 * and moving the chest to a different spot resets the kill count. Kills, away ticks and
 * preservation are kept in save data.
 */
package mod.workling.content.equipment.netheriteGolem;

import java.util.Comparator;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.GolemLookGoals;
import mod.workling.content.equipment.andesiteGolem.GolemLooseItemGoal;
import mod.workling.content.equipment.andesiteGolem.GolemRestRules;
import mod.workling.content.equipment.andesiteGolem.GolemStats;
import mod.workling.content.equipment.andesiteGolem.GolemWater;
import mod.workling.content.equipment.andesiteGolem.WarriorGolem;
import mod.workling.content.equipment.golemRevival.GolemMilestones;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Netherite Golem — a {@link WarriorGolem} that guards the territory around
 * its chest and counts the monsters it kills there.
 *
 * <p>Repairs with Ancient Debris (right-click or chest auto-feed).</p>
 */
public class NetheriteGolem extends WarriorGolem {

    /** Guard radius around the chest. */
    public static final int GUARD_RADIUS = 24;

    /** Base movement speed. */
    public static final double BASE_SPEED = 0.2200;

    /**
     * Synched so the client can choose the eye state through getEyes. The server rewrites it on
     * every tick in tick().
     */
    private static final EntityDataAccessor<Boolean> COMBAT =
        SynchedEntityData.defineId(NetheriteGolem.class, EntityDataSerializers.BOOLEAN);

    /** Monsters killed at this chest. Moving the chest resets it to 0. */
    private int monsterKills;

    /** Ticks spent away from the chest. */
    private long awayTicks;

    /** Ticks left to keep defending after taking damage. */
    private int wakeCooldown;

    /**
     * Consecutive ticks the current target has been out of line of sight. It drops back to 0 when
     * there is no target or the target is visible, and it feeds keepUnseenTarget on each 10-tick
     * scan.
     */
    private int targetUnseenTicks;

    /** Low-health state: stops defending and is not seen as an enemy. */
    private boolean preservation;

    /**
     * The steep malus on open water and the milder one on water borders make the pathfinder avoid
     * water strongly while still allowing it to walk along shorelines.
     */
    public NetheriteGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
        // Keep out of water
        this.setPathfindingMalus(PathType.WATER, 64.0F);
        this.setPathfindingMalus(PathType.WATER_BORDER, 8.0F);
    }

    @Override
    protected double defaultMaxHealth() {
        // Matches the MAX_HEALTH of 200 given in createAttributes.
        return 200D;
    }

    @Override
    protected int barrierMask() {
        return 0;
    }

    public boolean inPreservation() {
        return preservation;
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        // Preservation hides the golem from enemy checks on top of whatever the superclass already
        // excludes.
        return !preservation && super.canBeSeenAsEnemy();
    }

    /** Linked torches inside the territory, in one fixed order. */
    public List<BlockPos> patrolTorches() {
        // Without a chest the result is an empty list. Sorting by the packed long position gives
        // callers the same order every time, whatever order the chest stores its torches in.
        NetheriteGolemChestBlockEntity chest = getChest();
        if (chest == null) return List.of();
        return chest.linkedTorches().stream()
            .filter(this::inTerritory)
            .sorted(Comparator.comparingLong(BlockPos::asLong))
            .toList();
    }

    /* === Identity & attributes === */

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, BASE_SPEED)
            .add(Attributes.STEP_HEIGHT, 1D) // one-block obstacles hurdled
            .add(Attributes.MAX_HEALTH, 200D)
            .add(Attributes.ATTACK_DAMAGE, 12D)
            .add(Attributes.ARMOR, 12D);
    }

    @Override
    protected void registerGoals() {
        // A lower number is a higher priority in the goal selector, so melee (2) outranks
        // loose-item pickup (4) and guarding (5). The true flag keeps the melee goal chasing a
        // target it cannot currently see.
        registerBaseGoals();
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1D, true));
        registerRestGoals();
        goalSelector.addGoal(4, new GolemLooseItemGoal(this));
        goalSelector.addGoal(5, new NetheriteGolemGuardGoal(this));
        goalSelector.addGoal(7, new GolemLookGoals.Around(this));
    }

    /* === Eyes === */

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starts false, so a new golem shows non-combat eyes until the first server tick sets the
        // flag.
        builder.define(COMBAT, false);
    }

    public boolean isInCombat() {
        return entityData.get(COMBAT);
    }

    public NetheriteGolemRules.Eyes getEyes() {
        return NetheriteGolemRules.eyes(isAsleep(), isInCombat());
    }

    public long getAwayTicks() {
        return awayTicks;
    }

    // Golems of the same creator never hurt each other.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Hits from a golem of the same creator are refused before the superclass runs. Such a hit
        // therefore deals no damage and does not arm wakeCooldown through actuallyHurt.
        if (source.getEntity() instanceof AndesiteGolem golem && AndesiteGolem.sameCreator(this, golem)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /* === Off duty at night only while in preservation === */

    @Override
    protected boolean offDutyAtNight() {
        // A healthy golem keeps guarding through the night. It only goes off duty while in
        // preservation.
        return preservation;
    }

    /* === Combat === */

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (target instanceof AndesiteGolem golem && AndesiteGolem.sameCreator(this, golem)) {
            return false; // brothers don't fight
        }
        boolean hit = super.doHurtTarget(level, target);
        // Landing a hit on a creeper marks it as in combat through NetheriteGolemEvents, as tick()
        // also does each tick while a creeper is targeted.
        if (hit && target instanceof Creeper creeper) {
            NetheriteGolemEvents.markCombat(creeper);
        }
        return hit;
    }

    /* === Ancient Debris repair === */

    @Override
    protected float autoRepairAmount(ItemStack stack) {
        // Ancient Debris fed from the chest heals the same amount as a manual repair. Any other
        // stack, or a subclass that refuses debris, gets the superclass amount.
        return acceptsAncientDebris() && stack.is(Items.ANCIENT_DEBRIS)
            ? debrisRepair() : super.autoRepairAmount(stack);
    }

    /** 12.5% of max health. */
    private float debrisRepair() {
        // With the default 200 max health, one debris heals 200 × 0.125 = 25 health.
        return this.getMaxHealth() * 0.125F;
    }

    /** Whether Ancient Debris repairs this golem. */
    protected boolean acceptsAncientDebris() {
        // Both autoRepairAmount and mobInteract check this. Returning false sends debris through
        // the superclass paths like any other item.
        return true;
    }

    @Override
    public boolean isRepairItem(ItemStack stack) {
        return super.isRepairItem(stack);
    }

    /* === Engine hooks === */

    @Override
    protected boolean isFighting() {
        // Reads the synched combat flag, so this hook agrees with what the eyes show.
        return isInCombat();
    }

    /** Taking damage keeps it defending for a while, even in preservation. */
    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        super.actuallyHurt(level, source, amount);
        // 200 ticks is 10 seconds at 20 ticks per second. tick() counts it down, and while it is
        // above 0 the golem counts as defending even in preservation.
        this.wakeCooldown = 200;
    }

    @Override
    public void setChest(BlockPos pos) {
        // The old position must be read before super.setChest replaces it.
        BlockPos old = getChestPos();
        super.setChest(pos);
        this.setHomeTo(pos, GUARD_RADIUS);
        // Kills reset only on a move from one known spot to a different one. The first assignment
        // (old is null) and re-setting the same spot keep the count.
        if (old != null && !old.equals(pos)) monsterKills = 0; // moved to new hunting grounds
    }

    @Override
    @Nullable
    public NetheriteGolemChestBlockEntity getChest() {
        // Returns null when there is no chest or it is some other chest type. tick() and
        // writeClipboard treat null as "no guarding".
        return super.getChest() instanceof NetheriteGolemChestBlockEntity chest ? chest : null;
    }

    /* === Territory === */

    /** Monsters killed at the current chest. */
    public int getMonsterKills() {
        return monsterKills;
    }

    public void setMonsterKills(int kills) {
        // Negative values are clamped to 0, so the count never goes below zero.
        this.monsterKills = Math.max(0, kills);
    }

    public void countKill() {
        this.monsterKills++;
    }

    @Override
    public int guardRadius() {
        return GUARD_RADIUS;
    }

    /** Whether the position lies in the territory around the chest. */
    public boolean inTerritory(BlockPos pos) {
        BlockPos home = getChestPos();
        // Returns false when there is no chest. Otherwise the shape check is left to
        // NetheriteGolemRules using offsets from the chest; for example, a chest at (100,64,100)
        // and a pos at (110,64,95) give (10,0,-5).
        return home != null && NetheriteGolemRules.inTerritory(
            pos.getX() - home.getX(), pos.getY() - home.getY(), pos.getZ() - home.getZ());
    }

    /* === Movement speed === */

    @Override
    protected void updateMovementSpeed() {
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // The base speed is recomputed from current versus max health each time, replacing
            // BASE_SPEED as the base value.
            speed.setBaseValue(NetheriteGolemRules.movementSpeed(this.getHealth(), this.getMaxHealth()));
        }
    }

    /* === Targeting === */

    /** Flying mobs it does not chase. */
    private static boolean flyingTarget(Mob mob) {
        // These four types are left out of the scan and are dropped if they are already the
        // target.
        return mob instanceof Ghast || mob instanceof Phantom || mob instanceof Vex || mob instanceof Blaze;
    }

    @Override
    public void tick() {
        super.tick();
        // All guard logic is server-side; the client only sees its effects through the synched
        // combat flag.
        if (this.level().isClientSide()) return;

        // Without a chest the golem clears its target, stops moving and skips everything below,
        // including the home teleport.
        if (getChest() == null) { // no chest: no guarding
            this.setTarget(null);
            this.getNavigation().stop();
            return;
        }

        // Enter or leave preservation depending on health
        if (!preservation && GolemStats.enterPreservation(this.getHealth(), this.getMaxHealth(), this.getTarget() != null, this.ticksSinceHurt())) {
            preservation = true;
        } else if (preservation && GolemStats.leavePreservation(this.getHealth(), this.getMaxHealth())) {
            preservation = false;
        }

        // Drop a target that is dead, out of territory or no longer valid
        boolean defending = !preservation || wakeCooldown > 0;
        boolean playerTarget = this.getTarget() instanceof Player;
        // The target is dropped if it is dead, or if the golem is not defending (preservation with
        // the cooldown spent). It is also dropped if it is a Mob that is unfightable in water or
        // flies. Beyond that, players are judged only by huntsPlayer and are not checked against
        // the territory, while other targets must be an Enemy inside the territory.
        if (this.getTarget() != null && (
                !this.getTarget().isAlive()
                || (playerTarget
                    ? !huntsPlayer(this.getTarget())
                    : !(this.getTarget() instanceof Enemy)
                        || !inTerritory(this.getTarget().blockPosition()))
                || !defending
                || (this.getTarget() instanceof Mob mob && (!GolemWater.fightable(mob) || flyingTarget(mob))))) {
            this.setTarget(null);
        }

        // Count ticks the target has been out of sight
        targetUnseenTicks = this.getTarget() != null && !this.getSensing().hasLineOfSight(this.getTarget())
            ? targetUnseenTicks + 1 : 0;

        // Scanning every 10 ticks limits entity queries. The box is the chest block inflated by 24
        // on each side, and inTerritory narrows it further. Candidates must pass shouldTarget,
        // fightability, the flyer exclusion and line of sight, and the one nearest the golem (not
        // the chest) by squared distance wins.
        if (this.tickCount % 10 == 0) {
            BlockPos center = getChestPos();
            Mob nearest = this.level().getEntitiesOfClass(Mob.class,
                    new AABB(center).inflate(GUARD_RADIUS),
                    mob -> NetheriteGolemRules.shouldTarget(
                        mob instanceof Enemy,
                        mob.isAlive(), inTerritory(mob.blockPosition()))
                        && GolemWater.fightable(mob)
                        && !flyingTarget(mob)
                        && this.getSensing().hasLineOfSight(mob)) // needs line of sight
                .stream()
                .min(Comparator.comparingDouble(this::distanceToSqr))
                .orElse(null);
            // A marked player in sight wins if closer than the nearest monster
            LivingEntity pick = nearest;
            Player marked = markedPlayerInSight();
            // A marked player replaces the monster pick only when strictly closer; on a tie the
            // monster is kept.
            if (marked != null && (pick == null || distanceToSqr(marked) < distanceToSqr(pick))) pick = marked;
            // A new pick is only taken while defending. Otherwise, or when nothing was found, the
            // current target is kept only if keepUnseenTarget allows it, given how long the target
            // has been out of sight.
            if (pick != null && defending) {
                this.setTarget(pick);
            } else if (!NetheriteGolemRules.keepUnseenTarget(this.getTarget() != null, targetUnseenTicks)) {
                this.setTarget(null);
            }
        }

        // Counts down once per tick after targeting. Reaching 0 ends post-hit defending for a
        // golem in preservation.
        if (wakeCooldown > 0) wakeCooldown--;
        // Stay put while asleep
        if (isAsleep()) this.getNavigation().stop();

        // Keep a targeted creeper marked as in combat
        if (this.getTarget() instanceof Creeper creeper) {
            // Re-marked on every tick for as long as the creeper stays targeted, not only when it
            // is hit.
            NetheriteGolemEvents.markCombat(creeper);
        }

        // Combat state shown by the eyes
        int sinceAttack = this.getLastHurtMob() == null
            ? -1 : this.tickCount - this.getLastHurtMobTimestamp();
        // sinceAttack is -1 when the golem has never hurt a mob. Otherwise it is the ticks since
        // its last hit; for example, tickCount 500 with a timestamp of 440 gives 60.
        entityData.set(COMBAT, NetheriteGolemRules.inCombat(
            this.getTarget() != null && this.getTarget().isAlive(), sinceAttack));

        // Teleport home after being away from the chest too long
        BlockPos home = getChestPos();
        // The away counter advances through nextAwayTicks, depending on whether the feet are near
        // the chest by their offset from it.
        BlockPos feet = this.blockPosition();
        awayTicks = NetheriteGolemRules.nextAwayTicks(awayTicks, NetheriteGolemRules.nearChest(
            feet.getX() - home.getX(), feet.getY() - home.getY(), feet.getZ() - home.getZ()));
        // A successful teleport resets the counter to 0. A failed one stores 23800, and
        // nextAwayTicks with shouldTeleportHome then decide when to try again.
        if (NetheriteGolemRules.shouldTeleportHome(awayTicks)) {
            // No free spot: try again later
            awayTicks = teleportHome() ? 0L : 23800L;
        }
    }

    /** Teleports to a rest spot by the chest, if one is free. */
    private boolean teleportHome() {
        BlockPos home = getChestPos();
        // restSpot looks for a free spot around the chest given the current position. A null spot
        // means no teleport, and the caller retries later.
        var spot = home == null ? null : GolemRestRules.restSpot(this.level(), home, this.position());
        if (spot == null) return false;
        var at = spot.standing();
        // Dismounting, clearing the target and stopping navigation first keeps the golem from
        // resuming a chase from its old position after the jump.
        this.stopRiding();
        this.setTarget(null);
        this.getNavigation().stop();
        this.teleportTo(at.x, at.y, at.z);
        // Clears the fall distance gathered before the teleport so it cannot cause fall damage at
        // the new spot.
        this.resetFallDistance();
        return true;
    }

    /* === Interaction: manual repair === */

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        var held = player.getItemInHand(hand);
        // Only a damaged golem takes debris; at full health the click falls through to the
        // superclass interaction.
        if (acceptsAncientDebris() && held.is(Items.ANCIENT_DEBRIS) && this.getHealth() < this.getMaxHealth()) {
            // The client also returns SUCCESS without healing, so the hand swing shows. Only the
            // server heals and uses up one item.
            if (this.level() instanceof ServerLevel serverLevel) {
                repair(serverLevel, debrisRepair());
                // Automated fake players can repair but do not award the owner's first-repair
                // milestone.
                if (!(player instanceof FakePlayer)) {
                    GolemMilestones.owner(this, "first_repair");
                }
                held.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /* === Spawn egg: place a chest under the golem === */

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // The superclass always receives TRIGGERED; the real reason is used only for the chest
        // placement below.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, EntitySpawnReason.TRIGGERED, data);
        // A chest is placed only for spawn-egg or dispenser spawns, and only when the golem has no
        // chest yet.
        if (getChestPos() == null && (reason == EntitySpawnReason.SPAWN_ITEM_USE || reason == EntitySpawnReason.DISPENSER)) {
            BlockPos pos = this.blockPosition();
            // Both the golem's block and the one above must be replaceable, or no chest is placed
            // and the golem stays unlinked.
            if (level.getBlockState(pos).canBeReplaced() && level.getBlockState(pos.above()).canBeReplaced()) {
                // The chest faces opposite the golem's facing and is marked active. Flag 3
                // notifies neighbours and sends the change to clients.
                level.setBlock(pos, AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState()
                    .setValue(NetheriteGolemChestBlock.FACING, this.getDirection().getOpposite())
                    .setValue(NetheriteGolemChestBlock.ACTIVE, true), 3);
                // setChest sets the guard home and radius. Linking then stores the golem's UUID in
                // the chest so the two find each other.
                this.setChest(pos);
                if (level.getBlockEntity(pos) instanceof NetheriteGolemChestBlockEntity chest) {
                    chest.linkGolem(this.getUUID());
                }
                // Puts the golem centred on top of the new chest, keeping its yaw and levelling
                // its pitch.
                this.snapTo(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, this.getYRot(), 0.0F);
            }
        }
        return result;
    }

    /* === Death === */

    @Override
    protected void dropRemains(ServerLevel level) {
        // The ingot count comes from two coin flips. When the rules give 0, nothing is dropped.
        int ingots = NetheriteGolemRules.deathIngots(this.random.nextBoolean(), this.random.nextBoolean());
        if (ingots > 0) {
            this.spawnAtLocation(level, new ItemStack(Items.NETHERITE_INGOT, ingots));
        }
    }

    /* === Persistence === */

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // These keys must match the ones readAdditionalSaveData reads back.
        output.putInt("MonsterKills", monsterKills);
        output.putLong("AwayTicks", awayTicks);
        output.putBoolean("Preservation", preservation);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys fall back to 0 or false, and negative stored counts are clamped to 0.
        monsterKills = Math.max(0, input.getIntOr("MonsterKills", 0));
        awayTicks = Math.max(0L, input.getLongOr("AwayTicks", 0L));
        preservation = input.getBooleanOr("Preservation", false);
    }

    /* === Home area === */

    @Override
    public boolean outsideHomeArea(BlockPos feet, int dx, int dy, int dz) {
        // The offset arguments are ignored; the territory shape around the chest alone decides
        // whether the golem is outside its home area.
        return !inTerritory(feet);
    }

    @Override
    protected int leaveWaterPriority() {
        return 1;
    }

    /* === Clipboard === */

    @Override
    protected void writeClipboard(Player player, ItemStack clipboard) {
        // Without a chest the clipboard is left unchanged.
        if (getChest() != null) {
            NetheriteGolemClipboardInfo.write(player, clipboard, this, getChest());
        }
    }
}
