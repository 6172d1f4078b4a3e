package mod.workling.content.equipment.andesiteGolem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

import org.jetbrains.annotations.Nullable;

/**
 * No hostile mob spawns naturally on a builder job's site while it is
 * being worked.
 */
@EventBusSubscriber
public final class BuilderSpawnGuard {
    /** Horizontal margin around the build. */
    public static final int MARGIN = 4;

    /** How far below and above the build the guard reaches. */
    public static final int BELOW = 4;
    public static final int ABOVE = 8;

    /** How long a site stays protected after it was last tracked. */
    public static final int EXPIRE_TICKS = 10 * 20;

    private BuilderSpawnGuard() {
    }

    private record Area(BoundingBox box, long seen) {
    }

    /**
     * Held only in memory, per dimension and then per job chest, so tracking is lost on restart
     * until the jobs call track again.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Area>> AREAS = new HashMap<>();

    /** Tracks or refreshes the site of the job at {@code chest}; {@code null} stops tracking it. */
    public static void track(ServerLevel level, BlockPos chest, @Nullable BoundingBox site) {
        Map<BlockPos, Area> areas = AREAS.computeIfAbsent(level.dimension(), k -> new HashMap<>());
        if (site == null) {
            areas.remove(chest);
            return;
        }
        // The horizontal pad is MARGIN on every side. The vertical reach uses BELOW and ABOVE.
        int grow = MARGIN;
        // Stored under an immutable copy, so a mutable position passed in cannot change the key
        // later.
        areas.put(chest.immutable(), new Area(new BoundingBox(
                site.minX() - grow, site.minY() - BELOW,
                site.minZ() - grow, site.maxX() + grow,
                site.maxY() + ABOVE, site.maxZ() + grow), level.getGameTime()));
    }

    public static boolean onSite(ServerLevel level, BlockPos at) {
        Map<BlockPos, Area> areas = AREAS.get(level.dimension());
        if (areas == null || areas.isEmpty()) {
            return false;
        }
        long now = level.getGameTime();
        // Pruning happens here only, lazily on lookup. An entry stamped later than the current
        // game time is dropped as well, as if expired.
        areas.values().removeIf(a -> now - a.seen() > EXPIRE_TICKS || a.seen() > now);
        for (Area a : areas.values()) {
            if (a.box().isInside(at)) {
                return true;
            }
        }
        return false;
    }

    /** Natural spawns of hostile mobs fail inside a tracked site. */
    @SubscribeEvent
    public static void noNaturalHostiles(MobSpawnEvent.PositionCheck data) {
        // Only natural spawns of Enemy mobs in a server level are affected. Spawners, eggs and
        // other reasons pass.
        if (data.getSpawnType() != EntitySpawnReason.NATURAL
                || !(data.getEntity() instanceof Enemy)
                || !(data.getLevel().getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (onSite(level, BlockPos.containing(data.getX(), data.getY(), data.getZ()))) {
            data.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }
}
