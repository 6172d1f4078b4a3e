package mod.workling.content.equipment.archerGolem;

import java.util.Comparator;
import java.util.EnumSet;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Fights the golem's target: retreats from close hostiles (behind a warrior golem
 * when possible), holds position when it has a clear shot in range, and shoots
 * whenever the rules allow.
 */
public class BrassArcherAttackGoal extends Goal {

    private final BrassArcherGolem golem;
    private int repath;

    public BrassArcherAttackGoal(BrassArcherGolem golem) {
        this.golem = golem;
        // MOVE and LOOK keep other goals using these flags from running alongside.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Active while on duty, or while hunting a marked player. */
    @Override
    public boolean canUse() {
        LivingEntity target = golem.getTarget();
        return target != null && target.isAlive()
                && (golem.onDuty() || golem.huntingMarkedPlayer());
    }

    @Override
    public boolean canContinueToUse() {
        // Losing duty, the marked player or a live target ends the goal.
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every tick makes the repath counter count real ticks.
        return true;
    }

    @Override
    public void start() {
        // Zero makes the first tick reposition at once.
        repath = 0;
        golem.setSleeping(false);
    }

    @Override
    public void stop() {
        // Stops any retreat or approach path from continuing after the goal ends.
        golem.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = golem.getTarget();
        if (target == null) return;
        golem.getLookControl().setLookAt(target, 30, 30);

        double distance = golem.distanceTo(target);
        boolean seen = golem.getSensing().hasLineOfSight(target);
        boolean clear = seen && golem.hasClearShot(target);

        // Positioning is throttled; shooting is checked every tick.
        Mob threat = golem.nearestHostile(5);
        // Positioning runs once every 10 ticks.
        if (--repath <= 0) {
            repath = 10;
            // Retreat never happens at the watch post. Priority order is retreat, watch post,
            // hold, approach.
            if (threat != null && BrassArcherGolemRules.shouldRetreat(golem.distanceTo(threat))
                    && !golem.atWatchPost()) {
                // Fall back behind a warrior, or just away from the threat.
                Vec3 cover = behindWarrior(threat);
                if (cover == null)
                    cover = DefaultRandomPos.getPosAway(golem, 8, 4, threat.position());
                // Cover outside the operational radius is ignored, and the current path is kept.
                if (cover != null && golem.inOperationalRadius(BlockPos.containing(cover)))
                    golem.getNavigation().moveTo(cover.x, cover.y, cover.z, 1.1363636363636365);
            } else if (golem.atWatchPost()) {
                // At the post without a clear shot: move to a nearby spot that has one.
                BlockPos vantage = clear ? null : clearWatchVantage(target);
                // Beyond 30 blocks, or with no vantage, the golem stays at its post.
                if (vantage != null && distance <= 30.0)
                    golem.getNavigation().moveTo(
                            vantage.getX() + 0.5, vantage.getY(), vantage.getZ() + 0.5, 1.0);
                else golem.getNavigation().stop();
            } else if (clear && !(distance > 30.0)) {
                // Under 3 blocks the current path is not stopped.
                if (distance >= 3.0) golem.getNavigation().stop();
            } else golem.getNavigation().moveTo(target, 1.0);
        }

        if (golem.readyToShoot() && clear
                && BrassArcherGolemRules.canShoot(golem.isNight(), golem.arrows(), distance, seen))
            golem.shoot(target);
    }

    /** The reachable safe floor within two blocks of the watch post that has a clear
     *  shot at the target, nearest to the golem; {@code null} if none. */
    private BlockPos clearWatchVantage(LivingEntity target) {
        BlockPos post = golem.watchPost();
        if (post == null) return null;
        BlockPos best = null;
        double bestD = Double.POSITIVE_INFINITY;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                // Keeps the 13 offsets within radius 2 of the post, all at post height.
                if (dx * dx + dz * dz > 4) continue;
                BlockPos p = post.offset(dx, 0, dz);
                if (!BrassArcherWatchGoal.safeFloor(golem, p)) continue;
                // The eye point sits 0.1 below the golem's eye height above the candidate's floor
                // centre.
                Vec3 eye = Vec3.atBottomCenterOf(p).add(0, golem.getEyeHeight() - 0.1, 0);
                if (!golem.hasClearShotFrom(eye, target)) continue;
                // A path is built only for spots that pass the cheaper checks.
                Path path = golem.getNavigation().createPath(p, 0);
                if (path == null || !path.canReach()) continue;
                double d = golem.distanceToSqr(eye);
                // On ties the first spot found is kept.
                if (d < bestD) { bestD = d; best = p; }
            }
        return best;
    }

    /** A reachable spot behind the nearest warrior golem of the same creator, away from the threat. */
    private Vec3 behindWarrior(Mob threat) {
        BlockPos home = golem.getChestPos();
        if (home == null) return null;
        // The search box is 24 blocks around the home chest, not around the golem.
        return golem.level().getEntitiesOfClass(NetheriteGolem.class,
                        new AABB(home).inflate(24),
                        w -> w.isAlive() && golem.inOperationalRadius(w.blockPosition())
                                && AndesiteGolem.sameCreator(golem, w))
                .stream()
                .min(Comparator.comparingDouble(golem::distanceToSqr))
                .map(warrior -> {
                    // 6.5 blocks past the warrior, on the side away from the threat.
                    Vec3 away = warrior.position().subtract(threat.position())
                            .multiply(1, 0, 1);
                    // The offset is horizontal only. Warrior and threat within 0.1 blocks
                    // horizontally give no direction. Warrior (0,64,0) and threat (3,64,4) give
                    // away (-3,0,-4) and spot (-3.9,64,-5.2).
                    if (away.lengthSqr() < 1.0E-2) return null;
                    Vec3 spot = warrior.position().add(away.normalize().scale(6.5));
                    BlockPos pos = BlockPos.containing(spot);
                    Path route = golem.inOperationalRadius(pos)
                            ? golem.getNavigation().createPath(pos, 0) : null;
                    // An unreachable spot yields null, so the caller falls back to a random
                    // position away from the threat.
                    return route != null && route.canReach() ? spot : null;
                })
                .orElse(null);
    }
}
