package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * The routes golems have walked, kept so a partner can take a remembered way instead of
 * planning its own.
 *
 * <p>A stored route can be entered at its start or at any of its walked cells: a request
 * whose feet sit on a route reuses the matching suffix. A request whose feet are on no
 * route plans a leg that stops at the goal or at any walked cell of the network, and when
 * it stops on a route cell the rest of that route is appended.
 *
 * <p>Before reuse every remaining step is checked against the world; a stale route is
 * dropped. Stored routes expire after {@link #ROUTE_TTL} ticks and at most
 * {@link #MAX_ROUTES} are kept. Any scaffold change on a level bumps that level's epoch,
 * and the next request that sees a new epoch empties the network, since new scaffolding
 * opens ways the stored routes don't know about.
 */
public final class BuilderAccessNetwork {
    public static final long ROUTE_TTL = 2400L;
    public static final int MAX_ROUTES = 256;
    /** Short routes are not worth sharing and would flood the map. */
    public static final int MIN_STEPS = 6;

    /** A stored route: the cell it started from and its steps. */
    public record Route(BlockPos start, List<BuilderRoute.Step> steps) {
        BlockPos end() {
            return steps.get(steps.size() - 1).cell();
        }
    }

    /** The from/to endpoints a route is stored under. */
    private record Key(BlockPos from, BlockPos to) {}

    private final GolemRouteCache<Key, Route> routes = new GolemRouteCache<>(ROUTE_TTL, MAX_ROUTES);
    /**
     * Starts below any real epoch, so the first checkEpoch always adopts the level's epoch; the
     * map is still empty then, so no invalidation is counted.
     */
    private long epoch = Long.MIN_VALUE;

    public int stored;
    public int reused;
    /** Requests served by a planned leg onto a stored route plus the rest of that route. */
    public int joined;
    /** Times a new scaffold epoch emptied a non-empty network. */
    public int invalidations;
    /** Whether the last {@link #route} call was served by the network (reuse or join);
     *  reset at the start of every call. */
    public boolean lastFromNetwork;

    /** Per-level scaffold epochs, bumped by {@link #scaffoldChanged}. */
    private static final java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, Long> EPOCHS =
        new java.util.HashMap<>();

    /** Bumps the level's scaffold epoch so every network on it empties on its next use. */
    public static void scaffoldChanged(net.minecraft.world.level.Level level) {
        // Only the server side bumps. EPOCHS is static and keyed by dimension, so one bump reaches
        // every network on that level.
        if (!level.isClientSide())
            EPOCHS.merge(level.dimension(), 1L, Long::sum);
    }

    /** Empties the network when the level's scaffold epoch has moved since it was last seen. */
    private void checkEpoch(ServerLevel level) {
        // A level whose scaffold never changed reads 0.
        long now = EPOCHS.getOrDefault(level.dimension(), 0L);
        if (now != epoch) {
            // Only an empty-out that actually drops routes is counted.
            if (routes.size() > 0)
                invalidations++;
            routes.clear();
            epoch = now;
        }
    }

    public int size(ServerLevel level) {
        checkEpoch(level);
        // Expired routes are not counted.
        return routes.fresh(level.getGameTime()).size();
    }

    /**
     * Leaves the epoch and the counters as they are.
     */
    public void clear() {
        routes.clear();
    }

    /**
     * Serves a route from the network.
     *
     * <ol>
     *   <li>If a stored route reaching the goal starts at or passes through {@code feet},
     *       the shortest still-valid remainder is returned.</li>
     *   <li>Otherwise a leg is planned that stops at the goal or at any walked cell of a
     *       route reaching the goal; stopping on a route cell appends the rest of that
     *       route.</li>
     * </ol>
     *
     * @return the route to walk, or null if the network cannot serve the request.
     */
    public @Nullable ArrayDeque<BuilderRoute.Step> route(ServerLevel level, BlockPos feet,
        BlockPos heading, Predicate<BlockPos> goal, Predicate<BlockPos> mayScaffold,
        @Nullable BlockPos keepFree, Predicate<BlockPos> walkOn) {
        checkEpoch(level);
        // Reset before any early return, so a null result always leaves this false.
        lastFromNetwork = false;
        long now = level.getGameTime();
        // Walked cells of routes that reach the goal, with their route and step index:
        // the cells a planned leg may join on.
        java.util.Map<BlockPos, Object[]> onto = new java.util.HashMap<>();
        ArrayDeque<BuilderRoute.Step> best = null;
        for (java.util.Map.Entry<Key, Route> e : routes.fresh(now)) {
            Route r = e.getValue();
            if (!goal.test(r.end()))
                continue;
            List<BuilderRoute.Step> steps = r.steps();
            // The cut: -1 enters at the route start, -2 means no entry here, i>=0 steps
            // from mid-route.
            int at = r.start().equals(feet) ? -1 : -2;
            // The last step is never matched, so a mid-route entry always leaves at least one
            // step. Feet on step i keep the steps after i.
            for (int i = 0; i < steps.size() - 1 && at == -2; i++)
                if (steps.get(i).cell().equals(feet))
                    at = i;
            if (at > -2) {
                ArrayDeque<BuilderRoute.Step> rest =
                    new ArrayDeque<>(steps.subList(at + 1, steps.size()));
                // A stale route is dropped and the other routes are still tried.
                if (valid(level, rest, mayScaffold, keepFree, walkOn)) {
                    // The shortest remainder wins; on a tie the one found first is kept.
                    if (best == null || rest.size() < best.size())
                        best = rest;
                    // A route the feet are already on gives no join cells.
                    continue;
                }
                if (stale(level, rest))
                    routes.invalidate(e.getKey());
                continue;
            }
            // Only walk cells are join points, and the end cell is excluded, so a join always has
            // steps after it.
            for (int i = 0; i < steps.size() - 1; i++)
                if (steps.get(i).kind() == BuilderRoute.Kind.WALK)
                    onto.putIfAbsent(steps.get(i).cell(), new Object[] { e.getKey(), r, i });
        }
        if (best != null) {
            reused++;
            lastFromNetwork = true;
            return best;
        }
        // With no join cell a planned leg could only reach the goal on its own, and the network
        // does not serve that request.
        if (onto.isEmpty())
            return null;
        // Off every route: plan a leg that stops at the goal or at any walked cell.
        ArrayDeque<BuilderRoute.Step> leg = BuilderRoute.plan(level, feet, heading,
            goal.or(onto::containsKey), mayScaffold, keepFree, 1, walkOn);
        if (leg == null || leg.isEmpty())
            return null;
        // The goal is tested first, since a cell can be both a goal and a route cell.
        if (goal.test(leg.peekLast().cell()))
            return leg; // the leg reached the goal by itself
        // The plan stops only where goal or onto accepts, so this cell is an onto key here.
        Object[] join = onto.get(leg.peekLast().cell()); // stopped on a route cell
        Route r = (Route) join[1];
        ArrayDeque<BuilderRoute.Step> rest =
            new ArrayDeque<>(r.steps().subList(((Integer) join[2]) + 1, r.steps().size()));
        // A remainder that fails discards the planned leg; a stale one drops that route as well.
        if (!valid(level, rest, mayScaffold, keepFree, walkOn)) {
            if (stale(level, rest))
                routes.invalidate((Key) join[0]);
            return null;
        }
        leg.addAll(rest);
        joined++;
        lastFromNetwork = true;
        return leg;
    }

    /** A golem that planned its own way donates it; routes shorter than {@link #MIN_STEPS} are refused. */
    public boolean offer(ServerLevel level, BlockPos start, @Nullable ArrayDeque<BuilderRoute.Step> route) {
        // Refused before the epoch check, so a refused offer never empties the network.
        if (route == null || route.size() < MIN_STEPS)
            return false;
        checkEpoch(level);
        // A copy, so later changes to the caller's deque don't reach the stored route.
        List<BuilderRoute.Step> steps = List.copyOf(route);
        routes.store(new Key(start.immutable(), steps.get(steps.size() - 1).cell()),
            new Route(start.immutable(), steps), level.getGameTime());
        stored++;
        return true;
    }

    /** Whether the steps fail even without a request's own rules (scaffold, cell kept free, walk
     *  rule), so the route is stale for every golem. */
    private static boolean stale(ServerLevel level, Collection<BuilderRoute.Step> steps) {
        return !valid(level, steps, p -> true, null, p -> true);
    }

    /** Whether every step still holds: each cell loaded and not {@code keepFree}; a walk
     *  cell still standable and allowed; a climb cell and the one above it passable with
     *  scaffolding below, or a cell below where scaffolding may still be placed; a down
     *  cell still scaffolding on solid support. */
    static boolean valid(ServerLevel level, Collection<BuilderRoute.Step> steps,
        Predicate<BlockPos> mayScaffold, @Nullable BlockPos keepFree,
        Predicate<BlockPos> walkOn) {
        for (BuilderRoute.Step step : steps) {
            var cell = step.cell();
            // With keepFree null, equals is false and no cell is excluded.
            if (!level.isLoaded(cell) || cell.equals(keepFree))
                return false;
            boolean ok = switch (step.kind()) {
                case WALK -> BuilderRoute.standing(level, cell) && walkOn.test(cell);
                case CLIMB -> {
                    BlockPos under = cell.below();
                    yield BuilderRoute.passable(level, cell)
                        && BuilderRoute.passable(level, cell.above())
                        && !under.equals(keepFree)
                        && (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(under))
                            // a rung not placed yet that can still be placed
                            || (mayScaffold.test(under) && BuilderRoute.placeable(level, under)));
                }
                // A down step needs scaffolding that is already there. Unlike a climb, a rung that
                // could still be placed does not count.
                case DOWN -> AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(cell))
                    && BuilderRoute.supports(level, cell.below());
            };
            if (!ok)
                return false;
        }
        return true;
    }
}
