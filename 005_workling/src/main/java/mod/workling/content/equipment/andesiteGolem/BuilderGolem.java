package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlocks;
import mod.workling.Workling;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The builder golem. It works the builder project of its chest; its cannon only smokes.
 */
public class BuilderGolem extends WorkerGolem {

    /**
     * Shared by workRadius, vegetationRadius and BuilderNetwork.inArea, so changing it resizes the
     * work area and the helper area together.
     */
    public static final int BUILDER_AREA_RADIUS = 5;

    /** True while the golem is building: it can't be pushed and hostiles ignore it. */
    boolean working;

    public static final int CANNON_SMOKE_ONE_IN = 3;
    public static final double CANNON_SMOKE_RISE = 0.03;
    public static final int CANNON_PUFF_ONE_IN = 20;
    public static final int IDLE_SMOKE_DIVISOR = 2;

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        // Super runs first, so the "Pos" stored below replaces the position already written and
        // the golem reloads on top of its chest.
        super.addAdditionalSaveData(output);
        BlockPos chest = getChestPos();
        // a working golem saved in a chunk that no longer ticks is put back on its chest
        if (working && chest != null && level() instanceof ServerLevel server
            && !server.isPositionEntityTicking(blockPosition()))
            output.store("Pos", Vec3.CODEC, chestTop(chest));
    }

    /** Falls of more than three blocks. */
    public int hardFalls;
    /** While set, the golem neither climbs nor jumps. */
    boolean noClimb;
    /** Jumps held back because a trapdoor was at the golem's feet or head. */
    public int trapdoorJumpsHeld;

    public static final double SAFE_FALL = 3.5;
    /** Total health lost to falls. */
    public float fallDamageTaken;
    /** Last position on the ground, for the fall log. */
    @Nullable
    private BlockPos lastStood;

    public BuilderGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
        // This pairs with the trapdoor check in jumpFromGround. Paths route around trapdoors, and
        // jumps next to one are held back.
        setPathfindingMalus(PathType.TRAPDOOR, -1f); // never path into a trapdoor
    }

    @Override
    public void tick() {
        super.tick();
        // the cannon smokes on the client
        if (level().isClientSide() && isAlive() && !isInvisible()
            && random.nextInt(cannonSmokeOneIn()) == 0)
            cannonSmoke();
    }

    /** Smoke chance: one in 3 while busy, one in 6 when idle. */
    int cannonSmokeOneIn() {
        // An idle state still smokes at one in 3 while the chest's project is running. Only idle
        // with no running project drops to one in 6.
        return getState() == CopperGolemState.IDLE && !isWorkingClient() ? 6 : 3;
    }

    /** Client-side work mark off the synced chest: is its project running? */
    private boolean isWorkingClient() {
        BlockPos c = getChestPos();
        // This is false when the chest position isn't synced, when the client has no block entity
        // there, or when the chest isn't a builder.
        return c != null && level().getBlockEntity(c) instanceof AndesiteGolemChestBlockEntity be
            && be.isBuilder() && be.builder().workProject().state == BuilderProject.State.RUNNING;
    }

    /** The cannon muzzle, body-local. */
    static final Vec3 CANNON_MUZZLE = new Vec3(0, 1.06975, -0.34375);

    public Vec3 cannonMuzzle() {
        // The offset turns with the body, not the head. At yBodyRot 90 the muzzle sits 0.34375
        // toward +x instead of -z.
        return position().add(CANNON_MUZZLE.yRot(-yBodyRot * (float) (Math.PI / 180)));
    }

    private void cannonSmoke() {
        Vec3 m = cannonMuzzle();
        // Jitter is at most 0.02 either way on x and z, and the puff rises at 0.03 per tick.
        level().addParticle(ParticleTypes.SMOKE,
            m.x + (random.nextDouble() - 0.5) * 0.04, m.y, m.z + (random.nextDouble() - 0.5) * 0.04,
            0, 0.03, 0);
        // This is one in 6 of the smoking ticks, so white smoke shows about one tick in 18 while
        // busy and one in 36 when idle.
        if (random.nextInt(6) == 0)
            level().addParticle(ParticleTypes.WHITE_SMOKE,
                m.x, m.y + 0.05, m.z, 0, 0.018, 0);
    }

    @Override
    protected AndesiteGolemWorkGoal.WorkProfile workProfile() {
        return null; // the builder has its own goal
    }

    @Override
    protected void registerJobGoals() {
        goalSelector.addGoal(2, buildGoal = new BuilderWorkGoal(this));
    }

    /** Trips the build goal has made to the chest. */
    public int chestTrips() {
        // This is 0 until registerJobGoals has created the goal.
        return buildGoal == null ? 0 : buildGoal.chestTrips;
    }

    @Nullable
    public BuilderWorkGoal buildGoal() {
        return buildGoal;
    }

    @Nullable
    private BuilderWorkGoal buildGoal;

    @Override
    public int workRadius() {
        return BUILDER_AREA_RADIUS;
    }

    @Override
    public int vegetationRadius() {
        return BUILDER_AREA_RADIUS;
    }

    @Override
    protected boolean collectsLooseItems() {
        return false; // materials come through the project, never the floor
    }

    @Nullable
    private BuilderProject project() {
        AndesiteGolemChestBlockEntity chest = getChest();
        // Null when there is no chest or the chest isn't set up as a builder.
        return chest != null && chest.isBuilder() ? chest.builder() : null;
    }

    /**
     * Build work: the project isn't alone, and either placement is done or it runs with all tools.
     */
    public boolean hasBuildWork() {
        BuilderProject p = project();
        // Finished placement counts as work even without tools. Otherwise the project must be
        // running and fully tooled.
        return p != null && !p.workProject().alone
            && (p.placementDone || p.workProject().running() && p.hasAllTools());
    }

    @Override
    public boolean hasRequiredTool() {
        BuilderProject p = project();
        return p != null && p.hasAllTools();
    }

    @Override
    protected boolean restRule() {
        BuilderProject p = project();
        if (p == null)
            return shouldRestAtNight(); // unconfigured builders still rest like the rest

        // The checks run in order. Finished placement keeps the golem up even without tools, and a
        // project left alone rests it even with tools.
        if (p.placementDone)
            return false;

        // no tools for the job: rest
        if (!p.hasAllTools())
            return true;

        BuilderProject work = p.workProject();
        if (work.alone)
            return true;
        if (work.running())
            return false;

        // Reached only with tools and a project that is neither alone nor running.
        return work.waiting() || (getChest() != null && restCycle().isNight());
    }

    /** Hostiles leave the golem alone while it builds or sleeps, or while it waits on its own chest. */
    public boolean ignoredByHostiles() {
        // The chest clause needs all three: the golem is on its own chest, the project exists, and
        // it is waiting.
        return working || hasBuildWork() || isAsleep()
            || isOnOwnChest() && project() != null && (project()).workProject().waiting();
    }

    /** Radius in which hostiles hunting this golem are called off. */
    public static final int HUNTER_SEARCH = 32;

    @Override
    public boolean canBeSeenAsEnemy() {
        return !ignoredByHostiles() && super.canBeSeenAsEnemy();
    }

    private void dropHunters(ServerLevel level) {
        // Only Enemy mobs whose target is this golem, within 32 blocks of its box, are affected.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(HUNTER_SEARCH),
            m -> m instanceof Enemy && m.getTarget() == this)) {
            mob.setTarget(null); // the brain's memory too
            mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
    }

    @Override
    protected BlockState spawnEggChestState() {
        return AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState();
    }

    @Override
    public boolean outsideHomeArea(BlockPos feet, int rangeXZ, int above, int below) {
        // a golem with build work may leave its home area
        return !hasBuildWork() && super.outsideHomeArea(feet, rangeXZ, above, below);
    }

    @Override
    public boolean onClimbable() { return !noClimb && super.onClimbable(); }

    @Override
    public void jumpFromGround() {
        // noClimb blocks every jump, not only the trapdoor case, and it counts nothing.
        if (noClimb) return;
        // no jumps at a trapdoor
        if (BuilderRoute.trapdoorAt(level(), blockPosition())
            || BuilderRoute.trapdoorAt(level(), blockPosition().above())) {
            trapdoorJumpsHeld++;
            return;
        }
        super.jumpFromGround();
    }

    @Override
    public boolean isPushable() { return !working && super.isPushable(); }

    @Override
    public void aiStep() {
        super.aiStep();
        // Only server-side ground ticks update this. It stays null until the first landing, and
        // the fall log prints that.
        if (onGround() && !level().isClientSide()) lastStood = blockPosition();
        if (tickCount % 20 == 0 && level() instanceof ServerLevel sl
            && ignoredByHostiles()) dropHunters(sl); // once a second, call off hostiles
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource damageSource) {
        // The bound is strict: a fall of exactly 3 blocks is neither counted nor logged.
        if (fallDistance > 3) {
            hardFalls++;
            // log where the fall happened and what the golem was doing
            BlockPos chest = getChestPos();
            // The chest is logged with the golem's offset from it, so the fall spot reads relative
            // to the project.
            Workling.LOGGER.warn("Builder golem {} fell {} blocks at {} = chest {} ({}; last stood at {} on {})",
                getUUID(), fallDistance, blockPosition(),
                chest == null ? "-" : chest + " + " + blockPosition().subtract(chest),
                buildGoal == null ? "-" : buildGoal.debugPhase(),
                lastStood, lastStood == null ? "-" : level().getBlockState(lastStood.below()).getBlock());
        }
        // Health is read before super applies the damage, so the loss can be measured afterwards.
        float before = getHealth();
        boolean hurt = super.causeFallDamage(fallDistance, damageMultiplier, damageSource);
        if (hurt) {
            // The floor makes every hurting fall raise the total, even when health reads
            // unchanged.
            fallDamageTaken += Math.max(0.0001f, before - getHealth());
            Workling.LOGGER.warn("Builder golem {} hurt by a fall of {} blocks at {}", getUUID(), fallDistance, blockPosition());
        }
        return hurt;
    }
}
