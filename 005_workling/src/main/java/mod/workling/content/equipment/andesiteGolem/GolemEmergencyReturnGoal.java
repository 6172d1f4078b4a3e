package mod.workling.content.equipment.andesiteGolem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class GolemEmergencyReturnGoal extends Goal {
    private final AndesiteGolem golem;

    /** Ticks without getting closer to home after which the goal gives up. */
    static final int STUCK_TICKS = 200;

    /** Past this the goal ends whatever the distance says. */
    static final int MAX_TICKS = 1200;

    /** Ticks to wait after giving up before the goal may start again. */
    static final int RETRY_TICKS = 200;

    private int ticks;
    private int stuckTicks;
    private double bestDistance;

    public GolemEmergencyReturnGoal(AndesiteGolem golem) {
        this.golem = golem;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    public static boolean outside(AndesiteGolem golem) {
        // A golem with no home is never outside.
        BlockPos home = golem.getChestPos();
        if (home == null)
            return false;
        BlockPos feet = golem.blockPosition();
        int dx = feet.getX() - home.getX();
        int dy = feet.getY() - home.getY();
        int dz = feet.getZ() - home.getZ();
        return golem.outsideHomeArea(feet, dx, dy, dz);
    }

    private boolean imminentDanger() {
        // Danger means a live target within a block of the golem, or any live mob nearby that
        // targets it. It blocks starting and ends a running return.
        if (golem.getTarget() instanceof Mob target && target.isAlive() && golem.getBoundingBox().inflate(1).intersects(target.getBoundingBox()))
            return true;
        return !golem.level().getEntitiesOfClass(Mob.class, golem.getBoundingBox().inflate(1), mob -> mob.isAlive() && mob.getTarget() == golem).isEmpty();
    }

    public boolean canUse() {
        // retryAt keeps the goal idle for a while after it gave up far from home.
        return golem.getChest() != null && golem.level().getGameTime() >= retryAt && outside(golem) && !imminentDanger();
    }

    /**
     * Game time before which the goal does not start again. Set when the golem gave up still more
     * than two and a half blocks from home.
     */
    private long retryAt = Long.MIN_VALUE;

    // Throttle path computation: re-request once per second at most, when nothing is moving it.
    private long nextPath;

    /** Steers aquatic golems home in place of ground navigation. */
    private AquaticSwimPilot pilot;

    public boolean canContinueToUse() {
        BlockPos home = golem.getChestPos();
        // The return ends within 2.5 blocks of the chest, after 1200 ticks, or after 200 ticks
        // with no progress.
        return golem.getChest() != null
            && home != null
            && !golem.blockPosition().closerThan(home, 2.5)
            && !imminentDanger()
            && ticks < MAX_TICKS
            && stuckTicks < STUCK_TICKS;
    }

    @Override
    public void start() {
        ticks = 0;
        stuckTicks = 0;
        // MAX_VALUE makes the first tick count as progress.
        bestDistance = Double.MAX_VALUE;
        nextPath = Long.MIN_VALUE;
        // The target is dropped so combat goals do not pull the golem away.
        golem.setTarget(null);
        golem.setSleeping(false);
        moveHome();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        BlockPos home = golem.getChestPos();
        if (home != null) {
            double distance = golem.position().distanceTo(AndesiteGolem.chestTop(home));
            // Progress means getting at least half a block closer than the best so far. Smaller
            // gains still count toward STUCK_TICKS.
            if (distance < bestDistance - 0.5) {
                bestDistance = distance;
                stuckTicks = 0;
            } else
                stuckTicks++;
        }

        // Aquatic golems swim home with the pilot.
        if (golem instanceof NautilusAbyssalGolem aquatic) {
            // The pilot is made on first use and kept for later runs.
            if (pilot == null)
                pilot = new AquaticSwimPilot(aquatic);
            if (home != null)
                pilot.tick(home.above());
            return;
        }

        // Re-path only once navigation is done, and at most once a second.
        if (golem.getNavigation().isDone() && golem.level().getGameTime() >= nextPath)
            moveHome();
    }

    private void moveHome() {
        // Aquatic golems skip ground navigation: the pilot swims them home instead.
        if (golem instanceof NautilusAbyssalGolem) {
            if (pilot != null)
                pilot.reset();
            return;
        }
        // 20 ticks is one second, the most often a path is requested.
        nextPath = golem.level().getGameTime() + 20;
        BlockPos home = golem.getChestPos();
        if (home != null)
            golem.getNavigation().moveTo(home.getX() + 0.5, home.getY() + 1, home.getZ() + 0.5, 1.0D);
    }

    @Override
    public void stop() {
        golem.getNavigation().stop();
        if (pilot != null)
            pilot.reset();
        BlockPos home = golem.getChestPos();
        // A retry delay is set only after giving up, through time or being stuck, while still away
        // from home. Reaching home or meeting danger lets it start again at once.
        if (home != null && !golem.blockPosition().closerThan(home, 2.5) && (ticks >= MAX_TICKS || stuckTicks >= STUCK_TICKS))
            retryAt = golem.level().getGameTime() + RETRY_TICKS;
    }
}
