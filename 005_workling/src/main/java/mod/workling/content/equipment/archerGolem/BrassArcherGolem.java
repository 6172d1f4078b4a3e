package mod.workling.content.equipment.archerGolem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.GolemLeaveWaterGoal;
import mod.workling.content.equipment.andesiteGolem.GolemLookGoals;
import mod.workling.content.equipment.andesiteGolem.GolemLooseItemGoal;
import mod.workling.content.equipment.andesiteGolem.GolemRestHoming;
import mod.workling.content.equipment.andesiteGolem.GolemWater;
import mod.workling.content.equipment.andesiteGolem.WarriorGolem;
import mod.workling.content.equipment.golemRevival.GolemMilestones;
import mod.workling.content.equipment.golemTorch.GolemTorches;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A brass archer golem that guards the area around its chest with a bow, shooting arrows drawn from that chest. */
public class BrassArcherGolem extends WarriorGolem {
    public static final double BASE_SPEED = 0.22D;

    private static final EntityDataAccessor<Integer> QUIVER_TIPS = SynchedEntityData.defineId(BrassArcherGolem.class, EntityDataSerializers.INT);

    private int shotCooldown;
    /** Game time of the last failed arrow search; starts far in the past, halfway to {@code Long.MIN_VALUE} so the elapsed-time subtraction cannot overflow. */
    private long failedSearchAt = -4611686018427387904L;
    /** Whether a restock is under way; keeps the golem from going off duty at night while it fetches arrows. */
    private boolean restocking;
    /** Cached result of the rain alert scan, which {@link #isNight()} counts as night. Refreshed every 10 ticks. */
    private boolean rainAlert;
    /**
     * Like failedSearchAt, this starts far before tick 0, so the first rain check scans at once.
     * Starting halfway to Integer.MIN_VALUE keeps the subtraction from overflowing.
     */
    private int rainAlertCheckedAt = -1073741824;
    /** An open trapdoor this golem passed through; it is closed once the golem's bounding box no longer touches it. */
    @Nullable
    private BlockPos trapdoorToClose;

    /** Remembers a trapdoor to close behind the golem once it has passed. */
    public void closeTrapdoorAfterPassing(BlockPos pos) {
        // The position is stored as immutable, so a mutable position passed in cannot move it
        // later.
        this.trapdoorToClose = pos.immutable();
    }

    /** Shuts the remembered trapdoor once the bounding box no longer intersects it. */
    private void closePassedTrapdoor() {
        if (trapdoorToClose == null) return;
        // The 0.1 margin keeps the trapdoor open until the golem is fully clear of it.
        if (getBoundingBox().inflate(0.1).intersects(new AABB(trapdoorToClose))) return;
        BlockState state = level().getBlockState(trapdoorToClose);
        // The trapdoor is only closed if that block is still an open trapdoor. It is forgotten
        // either way.
        if (state.getBlock() instanceof TrapDoorBlock && state.getValue(TrapDoorBlock.OPEN))
            level().setBlock(trapdoorToClose, state.setValue(TrapDoorBlock.OPEN, false), 3);
        trapdoorToClose = null;
    }

    /** Trims level steps that would walk off a ledge without floor close enough below. At its watch post on duty it also keeps to sturdy floor.
     * A ladder below counts as safe ground. */
    @Override
    public void move(MoverType type, Vec3 delta) {
        // Only level, grounded, horizontal movement on the server is checked.
        if (!level().isClientSide() && onGround() && Math.abs(delta.y) < 0.01 && (delta.x != 0 || delta.z != 0)) {
            boolean holdToFloor = onDuty() && atWatchPost();
            // && binds tighter than ||, so trimming runs when the golem is on duty at its post on
            // safe floor, or when the full step would leave safe floor.
            if (holdToFloor && BrassArcherWatchGoal.safeFloor(this, blockPosition()) || !safeDescentAfter(delta.x, delta.z)) {
                // halve the step until the whole bounding box stays over safe floor, or stop
                double dx = delta.x, dz = delta.z;
                // Eight halvings shrink the step to at most 1/256 of its length; for example, 0.2
                // becomes about 0.00078. The loop stops at the first size that passes both tests.
                for (int i = 0; i < 8 && (!safeDescentAfter(dx, dz) || holdToFloor && !supportedAfter(dx, dz)); i++) {
                    dx *= 0.5;
                    dz *= 0.5;
                }
                // If even the smallest step fails, horizontal movement is cancelled. Vertical
                // movement is kept.
                if (!safeDescentAfter(dx, dz) || holdToFloor && !supportedAfter(dx, dz)) dx = dz = 0;
                delta = new Vec3(dx, delta.y, dz);
            }
        }
        super.move(type, delta);
    }

    /** Is the block under its centre sturdy floor after moving by the given offset? */
    private boolean supportedAfter(double dx, double dz) {
        // Sampling 0.08 below the feet finds the block underneath. With minY exactly on a block
        // boundary, containing() would otherwise return the empty block the golem stands in.
        BlockPos below = BlockPos.containing(getX() + dx, getBoundingBox().minY - 0.08, getZ() + dz);
        return level().getBlockState(below).isFaceSturdy(level(), below, Direction.UP);
    }

    /** Would every corner of the bounding box be over safe floor after moving by the given offset? */
    private boolean safeDescentAfter(double dx, double dz) {
        // Each corner is checked 0.05 inside the box edge, but never closer than 0.05 to the
        // centre. For example, a width of 1.4 gives a reach of 0.65.
        double reach = Math.max(0.05, getBbWidth() * 0.5 - 0.05);
        for (double cx : new double[] { -reach, reach })
            for (double cz : new double[] { -reach, reach })
                if (!safeFloorBelow(getX() + dx + cx, getZ() + dz + cz)) return false;
        return true;
    }

    /** Is there sturdy floor or a ladder within three blocks below this point? */
    private boolean safeFloorBelow(double x, double z) {
        BlockPos below = BlockPos.containing(x, getBoundingBox().minY - 0.08, z);
        // The block under the feet and the two below it are tested, so a drop of up to three
        // blocks is allowed.
        for (int depth = 0; depth <= 2; depth++) {
            BlockPos floor = below.below(depth);
            BlockState state = level().getBlockState(floor);
            // A ladder has no sturdy top face, so it is tested on its own.
            if (state.getBlock() instanceof LadderBlock) return true;
            if (state.isFaceSturdy(level(), floor, Direction.UP)) return true;
        }
        return false;
    }

    /** Whether an arrow fired from just below eye level would reach the target before hitting a block. */
    public boolean hasClearShot(LivingEntity target) {
        return hasClearShotFrom(new Vec3(getX(), getEyeY() - 0.1, getZ()), target);
    }

    /** Steps along the arrow's arc, with drag and gravity, and checks whether the target's box is hit before any block. Gives up after 80 steps. */
    public boolean hasClearShotFrom(Vec3 origin, LivingEntity target) {
        double dx = target.getX() - origin.x, dz = target.getZ() - origin.z;
        double aim = Math.sqrt(dx * dx + dz * dz);
        // This aim must match launch(): speed 1.6, a third of the way up the target, raised 0.2
        // per block of horizontal range. For example, a target 10 blocks away is aimed 2 blocks
        // higher. If the two drift apart, the check will judge a different arc from the one the
        // arrow flies.
        Vec3 v = new Vec3(dx, target.getY(0.3333333333333333D) - origin.y + aim * 0.2, dz).normalize()
                .scale(1.6);
        Vec3 head = origin;
        // The 0.1 margin counts a graze of the target's box as a hit.
        AABB box = target.getBoundingBox().inflate(0.1);
        // Each step stands for one tick of flight, so an arc longer than 80 ticks counts as
        // blocked.
        for (int i = 0; i < 80; i++) {
            Vec3 next = head.add(v);
            Optional<Vec3> hit = box.clip(head, next);
            BlockHitResult wall = level().clip(new ClipContext(head, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // the target counts as hit if no block is in this step, or the target is reached first
            if (hit.isPresent() && (wall.getType() == HitResult.Type.MISS
                    || head.distanceToSqr(hit.get()) < head.distanceToSqr(wall.getLocation())))
                return true;
            // A block is hit in this step before the target, or the target is not hit at all.
            if (wall.getType() != HitResult.Type.MISS) return false;
            head = next;
            // Each step scales speed by 0.99 and then subtracts gravity, like an arrow moving in
            // air.
            v = v.scale(0.99).subtract(0, projectileGravity(), 0);
        }
        return false;
    }

    /** The gravity applied per tick when tracing the shot. */
    protected double projectileGravity() {
        return 0.05;
    }

    public BrassArcherGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
        // Strongly prefer paths that avoid water.
        setPathfindingMalus(PathType.WATER, 16.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, BASE_SPEED)
                .add(Attributes.STEP_HEIGHT, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 30.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.MAX_HEALTH, 80.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(QUIVER_TIPS, 0);
    }

    /** The arrow tips shown in the quiver, synced so the client can render them without reading the chest. */
    public int getQuiverTips() {
        return this.entityData.get(QUIVER_TIPS);
    }

    @Override
    protected void registerGoals() {
        registerBaseGoals();
        goalSelector.addGoal(2, new BrassArcherAttackGoal(this));
        goalSelector.addGoal(2, new BrassArcherLadderGoal(this));
        goalSelector.addGoal(2, new BrassArcherRestockGoal(this));
        registerRestGoals();
        goalSelector.addGoal(4, new GolemLooseItemGoal(this));
        goalSelector.addGoal(5, new BrassArcherWatchGoal(this));
        goalSelector.addGoal(6, new GolemLookGoals.AtPlayer(this));
        goalSelector.addGoal(7, new GolemLookGoals.Around(this));
    }

    @Override protected double defaultMaxHealth() { return 80.0D; }

    @Override
    protected int barrierMask() {
        return 1 << 2;
    }

    @Override
    public void setChest(BlockPos pos) {
        super.setChest(pos);
        // The home radius of 24 matches guardRadius() and the horizontal reach of the rain scan.
        setHomeTo(pos, 24);
    }

    @Nullable
    @Override
    public BrassArcherGolemChestBlockEntity getChest() {
        // A chest position that holds another kind of block entity counts as no chest.
        return super.getChest() instanceof BrassArcherGolemChestBlockEntity chest ? chest : null;
    }

    // --- allies ---

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Golems of the same creator cannot hurt it
        if (source.getEntity() instanceof AndesiteGolem golem && AndesiteGolem.sameCreator(this, golem)) return false;
        return super.hurtServer(level, source, amount);
    }

    // --- ammunition ---

    public static boolean isArrow(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ItemTags.ARROWS);
    }

    public boolean isAmmo(ItemStack stack) {
        return isArrow(stack);
    }

    @Override
    public boolean isRepairItem(ItemStack stack) {
        return AllItems.BRASS_INGOT.isIn(stack) || super.isRepairItem(stack);
    }

    // --- guarding ---

    @Override
    protected boolean isFighting() {
        return getTarget() != null;
    }

    /** Night by the rest cycle, or rain with hostiles near the chest. */
    public boolean isNight() {
        return restCycle().isNight() || rainyDayAlert();
    }

    @Override protected boolean onDutyPeriod() { return isNight(); }

    /** Off duty at night only when out of arrows and not restocking. */
    @Override protected boolean offDutyAtNight() { return arrows() <= 0 && !restocking; }

    @Override protected GolemRestHoming restHoming() { return GolemRestHoming.OWN_CHEST; }

    @Override protected int restGoalPriority() { return 3; }

    /** On reaching its chest to rest, it unloads what it carries. */
    @Override
    public void onRestArrived() {
        BrassArcherGolemChestBlockEntity chest = getChest();
        if (chest != null) depositCarried(chest);
    }

    /** Puts everything carried into the chest; whatever the chest refuses stays carried. */
    public void depositCarried(BrassArcherGolemChestBlockEntity chest) {
        Iterator<ItemStack> it = getCarried().iterator();
        List<ItemStack> kept = new ArrayList<>();
        while (it.hasNext()) {
            ItemStack stack = it.next();
            // Each stack is removed before it is inserted, and leftovers are re-added only after
            // the loop. Adding to the list while iterating it would break the iterator.
            it.remove();
            // Personal slots first, then general storage
            ItemStack left = chest.insertPersonal(stack);
            // Whatever the personal slots refuse goes on to general storage.
            if (!left.isEmpty()) left = chest.insert(left);
            if (!left.isEmpty()) kept.add(left);
        }
        getCarried().addAll(kept);
        // The bow is held only while carrying nothing, so the held item is refreshed after
        // unloading.
        updateHeldItem();
    }

    /** While it rains, true if fightable hostiles are within the operational radius of the chest. The scan runs at most every 10 ticks. */
    private boolean rainyDayAlert() {
        // Always false on the client and when it is not raining.
        if (!(level() instanceof ServerLevel serverLevel) || !serverLevel.isRaining()) return false;
        // A tickCount below the stored value also forces a fresh scan.
        if (tickCount - rainAlertCheckedAt >= 10 || tickCount < rainAlertCheckedAt) {
            rainAlertCheckedAt = tickCount;
            BlockPos pos = getChestPos();
            // The box reaches 24 blocks out horizontally and 16 vertically around the chest. The
            // operational radius then trims it further.
            rainAlert = pos != null && !serverLevel.getEntitiesOfClass(Mob.class,
                    new AABB(pos).inflate(24.0, 16, 24.0),
                    m -> m instanceof Enemy && m.isAlive()
                            && inOperationalRadius(m.blockPosition())
                            && GolemWater.fightable(m)).isEmpty();
        }
        return rainAlert;
    }

    /** The arrows stored in its chest; none without a chest. */
    public int arrows() {
        BrassArcherGolemChestBlockEntity chest = getChest();
        return chest == null ? 0 : chest.arrows();
    }

    @Override public int guardRadius() { return 24; }

    /** Whether it is targeting a player it hunts and still has arrows. */
    public boolean huntingMarkedPlayer() { return getTarget() != null && huntsPlayer(getTarget()) && arrows() > 0; }

    public boolean onDuty() {
        return BrassArcherGolemRules.onDuty(isNight(), arrows());
    }

    public boolean wantsArrows() {
        // The elapsed time since the last failed search is huge until a search has failed once.
        return BrassArcherGolemRules.wantsArrows(isNight(), arrows(), level().getGameTime() - failedSearchAt);
    }

    public void setRestocking(boolean restocking) {
        this.restocking = restocking;
    }

    public void searchFailed() {
        failedSearchAt = level().getGameTime();
    }

    /** The linked torch closest to the chest within the operational radius, if any. May or may not be where it is standing. */
    @Nullable public BlockPos watchPost() {
        BlockPos home = getChestPos();
        BrassArcherGolemChestBlockEntity chest = getChest();
        if (home == null || chest == null) return null;
        // This picks the torch closest to the chest, not the one closest to the golem.
        return chest.linkedTorches().stream().filter(this::inOperationalRadius)
                .min(Comparator.comparingDouble(t -> t.distSqr(home))).orElse(null);
    }

    /** Standing at its watch post. */
    public boolean atWatchPost() {
        BlockPos post = watchPost();
        // Standing means within 0.6 blocks vertically and at most 2 blocks between block
        // positions.
        return post != null && Math.abs(getY() - post.getY()) <= 0.6 && blockPosition().distSqr(post) <= 4.0;
    }

    /** Whether the position lies within the operational radius around its chest. */
    public boolean inOperationalRadius(BlockPos pos) {
        BlockPos home = getChestPos();
        return home != null && BrassArcherGolemRules.inOperationalRadius(pos.getX() - home.getX(), pos.getZ() - home.getZ());
    }

    /** The closest living enemy within the radius that is targeting this golem. */
    public @Nullable Mob nearestHostile(double radius) {
        return level().getEntitiesOfClass(Mob.class, getBoundingBox().inflate(radius),
                        m -> m instanceof Enemy && m.isAlive() && m.getTarget() == this)
                .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
    }

    // --- ranged attack ---

    public boolean readyToShoot() {
        return shotCooldown <= 0;
    }

    /** Fire a chest arrow at a target. Returns {@code false} when nothing was shot — no range check happens here. */
    public boolean shoot(LivingEntity target) {
        BrassArcherGolemChestBlockEntity chest = getChest();
        if (!(level() instanceof ServerLevel serverLevel) || chest == null) return false;
        // Check the shot before spending an arrow and the cooldown.
        if (!hasClearShot(target)) return false;
        ItemStack arrow = chest.takeArrow();
        if (arrow.isEmpty()) return false;

        launch(serverLevel, target, arrow);
        // The cooldown drops by one per server tick in tick(), so 30 ticks is 1.5 seconds at 20
        // ticks per second.
        shotCooldown = 30;
        return true;
    }

    /** Spawns the arrow aimed at the target and plays the shooting sound. The arrow cannot be picked up. */
    protected void launch(ServerLevel serverLevel, LivingEntity target, ItemStack arrow) {
        ItemStack bow = new ItemStack(Items.BOW);
        AbstractArrow projectile = ProjectileUtil.getMobArrow(this, arrow, 1.0F, bow);
        projectile.pickup = AbstractArrow.Pickup.DISALLOWED;

        double dx = target.getX() - getX();
        // Height is measured from the projectile's spawn height, while the horizontal offsets use
        // the golem's position.
        double dy = target.getY(0.3333333333333333D) - projectile.getY();
        double dz = target.getZ() - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Aim a third of the way up the target, raised by 0.2 per block of horizontal range
        Projectile.spawnProjectileUsingShoot(projectile, serverLevel, arrow, dx, dy + horizontal * 0.2F, dz, 1.6F,
                14 - serverLevel.getDifficulty().getId() * 4);
        playSound(SoundEvents.SKELETON_SHOOT, 1.0F, 1.0F / (getRandom().nextFloat() * 0.4F + 0.8F));
    }

    // --- the loop ---

    @Override
    public void tick() {
        super.tick();
        // Everything below runs only on the server.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        closePassedTrapdoor();
        if (shotCooldown > 0) shotCooldown--;

        entityData.set(QUIVER_TIPS, BrassArcherGolemRules.quiverTips(arrows()));

        BrassArcherGolemChestBlockEntity chest = getChest();
        // Without a chest there are no arrows, so the target is dropped and the rest of the tick
        // is skipped.
        if (chest == null) {
            setTarget(null);
            return;
        }

        // Arrows are pulled from storage once a second.
        if (tickCount % 20 == 0) chest.pullArrowsFromStorage();

        boolean onDuty = onDuty();

        // A player target is kept only while it is hunted and there are arrows
        LivingEntity hostile = getTarget();
        if (hostile instanceof Player) {
            // A player target survives going off duty. It is kept as long as the player is hunted
            // and arrows remain.
            if (!huntsPlayer(hostile) || arrows() <= 0) setTarget(null);
        } else if (hostile != null && (!onDuty || !hostile.isAlive() || !(hostile instanceof Enemy)
                || distanceToSqr(hostile) > 30.0 * 30.0
                || hostile instanceof Mob mob && !GolemWater.fightable(mob))) {
            // Other targets are dropped off duty, when dead, not an enemy, too far away or not fightable.
            setTarget(null);
        }
        // An existing player target is never replaced by another marked player here.
        if (tickCount % 10 == 0 && arrows() > 0 && !(getTarget() instanceof Player)) {
            Player player = markedPlayerInSight();
            if (player != null) setTarget(player);
        }

        // On duty, look for the nearest visible fightable enemy and switch to it when clearly closer
        if (onDuty && !isAsleep() && tickCount % 10 == 0 && !(getTarget() instanceof Player)) {
            getChestPos();
            Mob blade = level().getEntitiesOfClass(Mob.class, getBoundingBox().inflate(30),
                            m -> m instanceof Enemy && m.isAlive()
                                    && distanceToSqr(m) <= 30.0 * 30.0
                                    && GolemWater.fightable(m)
                                    && getSensing().hasLineOfSight(m))
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            // The +4 margin on squared distance stops the golem flipping between targets at almost
            // the same range. With the current target at 10 blocks (100), a new one must be closer
            // than about 9.8 blocks.
            if (blade != null && (getTarget() == null
                    || distanceToSqr(blade) + 4 < distanceToSqr(getTarget())))
                setTarget(blade);
        }

        updateHeldItem();

        // Reaching its watch post on duty counts as a milestone for the owner
        BlockPos post = watchPost();
        if (onDuty && post != null && Math.abs(getY() - post.getY()) <= 0.6
                && blockPosition().distSqr(post) <= 4.0)
            GolemMilestones.owner(this, "first_watch_post");

        if (onDuty && !isAsleep()) {
            // The post's torch is claimed once a second while the golem stands there.
            if (atWatchPost() && tickCount % 20 == 0) {
                BlockPos tower = watchPost();
                if (tower != null) GolemTorches.claim(serverLevel, tower);
            }
        }
    }

    // --- held weapon ---

    /** The weapon held while on duty. */
    protected ItemStack dutyWeapon() {
        return new ItemStack(Items.BOW);
    }

    /** Holds the duty weapon while on duty, awake and carrying nothing; otherwise defers to the default held item. */
    @Override
    public void updateHeldItem() {
        ItemStack weapon = dutyWeapon();
        // A subclass can return an empty weapon to always use the default held item.
        if (!weapon.isEmpty() && getCarried().isEmpty() && onDuty() && !isAsleep()) {
            // The stack is only replaced when the item differs, so an equal bow is not swapped
            // every call.
            if (!getMainHandItem().is(weapon.getItem()))
                setItemInHand(InteractionHand.MAIN_HAND, weapon);
        } else {
            super.updateHeldItem();
        }
    }

    // --- interaction & spawning ---

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);

        // Andesite alloy is passed on without reaching the superclass's interaction handling.
        if (AllItems.ANDESITE_ALLOY.isIn(held)) return InteractionResult.PASS;

        return super.mobInteract(player, hand);
    }

    /** Spawned from an egg or a dispenser without a chest, it places its own chest at its feet and stands on it. */
    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        // The superclass always receives TRIGGERED. The real reason is only used for the chest
        // check below.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, EntitySpawnReason.TRIGGERED, spawnGroupData);
        if (getChestPos() == null && (reason == EntitySpawnReason.SPAWN_ITEM_USE || reason == EntitySpawnReason.DISPENSER)) {
            BlockPos pos = blockPosition();
            // Both the foot block and the block above must be replaceable, or no chest is placed.
            if (level.getBlockState(pos).canBeReplaced() && level.getBlockState(pos.above()).canBeReplaced()) {
                level.setBlock(pos, spawnEggChestState().setValue(BrassArcherGolemChestBlock.FACING, getDirection().getOpposite())
                        .setValue(BrassArcherGolemChestBlock.ACTIVE, true), 3);
                setChest(pos);
                if (level.getBlockEntity(pos) instanceof BrassArcherGolemChestBlockEntity chest) chest.linkGolem(getUUID());
                // This centres the golem on the new chest, 0.9 above its base.
                snapTo(pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, getYRot(), 0);
            }
        }
        return data;
    }

    @Override protected BlockState spawnEggChestState() { return AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(); }

    // --- drops ---

    /** Two brass ingots. */
    protected ItemStack bodyDrop() {
        return new ItemStack(AllItems.BRASS_INGOT.get(), 2);
    }

    @Override
    protected void dropRemains(ServerLevel serverLevel) {
        spawnAtLocation(serverLevel, bodyDrop());
    }

    /** Outside the operational radius around its chest. */
    @Override public boolean outsideHomeArea(BlockPos feet, int dx, int dy, int dz) {
        // Only the horizontal radius around the chest counts. The offsets are not used.
        return !inOperationalRadius(feet);
    }

    @Nullable
    @Override protected Goal leaveWaterGoal() { return new GolemLeaveWaterGoal(this, true); }

    // --- clipboard ---

    @Override
    protected void writeClipboard(Player player, ItemStack clipboard) {
        // Without a chest, the clipboard is left unchanged.
        if (getChest() == null) return;
        BrassArcherGolemClipboardInfo.write(player, clipboard, this, getChest());
    }
}
