package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * The access plan of a build: the scaffold pieces needed so every printed block can be
 * reached.
 *
 * <p>The standable cells are flood-filled from the ground around the box, reading the
 * finished schematic inside the box and the world outside it. Then, for every printed
 * block no reached spot covers, the cheapest scaffold column under a nearby reach spot
 * that connects to reached ground is added, and the fill grows from its top so later
 * blocks see the new access.
 */
public final class BuilderAccessPlan {
    /** The tallest column the plan builds under one spot. */
    public static final int MAX_COLUMN = 48;
    /** Once the plan holds this many pieces no further column is added. */
    public static final int MAX_PIECES = 2000;
    /** Upper bound on the cells the flood fill reaches. */
    public static final int MAX_CELLS = 600000;

    private BuilderAccessPlan() {}

    /** How far around the box the search walks and seeds. */
    public static final int MARGIN = 4;

    public record Result(Set<BlockPos> pieces, int unreachedBefore, int unreachedAfter, int columns) {}

    private static final class Search {
        final ServerLevel level;
        final BoundingBox b;
        final Set<BlockPos> external;
        final Set<BlockPos> extra = new HashSet<>();
        final java.util.function.Function<BlockPos, BlockState> schematic;
        final Set<BlockPos> reached = new HashSet<>();
        final int minY;
        final int maxY;

        Search(ServerLevel level, BoundingBox b, Set<BlockPos> external,
               java.util.function.Function<BlockPos, BlockState> schematic) {
            this.level = level; this.b = b; this.external = external; this.schematic = schematic;
            // The band runs 9 below the box to 3 above it. A box from y 64 to 80 gives feet
            // heights 55 to 83.
            this.minY = b.minY() - 8 - 1;
            this.maxY = b.maxY() + 3;
        }

        boolean scaffold(BlockPos p) { return external.contains(p) || extra.contains(p); }

        /** What stands at p: inside the box the plan, outside what's built. */
        private BlockState state(BlockPos p) {
            return b.isInside(p) ? schematic.apply(p) : level.getBlockState(p);
        }

        /** Whether p bars a golem. Inside the box the finished plan decides: a block
         *  with a collision shape or a fluid blocks. */
        boolean blocked(BlockPos p) {
            // Planned scaffolding never blocks, even where the finished plan puts a block.
            if (scaffold(p)) return false;
            BlockState state = state(p);
            if (state.isAir() || BuilderRoute.opensOnTheWay(state)) return false;
            // Outside the box the world decides, through the golem's own passability rule.
            if (!b.isInside(p)) return !BuilderRoute.passable(level, p);
            return !state.getCollisionShape(level, p).isEmpty() || !state.getFluidState().isEmpty();
        }

        /** Something a foot stands on: scaffolding, a sturdy top face or a stair.
         *  Inside the box the support comes from the plan. */
        boolean support(BlockPos p) {
            if (scaffold(p)) return true;
            if (!b.isInside(p)) return BuilderRoute.supports(level, p);
            BlockState state = state(p);
            return state.isFaceSturdy(level, p, Direction.UP)
                || state.getBlock() instanceof StairBlock;
        }

        boolean standing(BlockPos feet) {
            // Feet outside the height band never count as standing.
            return feet.getY() >= minY && feet.getY() <= maxY
                && !blocked(feet) && !blocked(feet.above()) && support(feet.below());
        }

        boolean inBox(BlockPos p) {
            return p.getX() >= b.minX() - MARGIN && p.getX() <= b.maxX() + MARGIN
                && p.getZ() >= b.minZ() - MARGIN && p.getZ() <= b.maxZ() + MARGIN
                && p.getY() >= minY && p.getY() <= maxY;
        }

        void expand(List<BlockPos> seeds) {
            var queue = new ArrayDeque<BlockPos>();
            for (var seed : seeds)
                if (inBox(seed) && standing(seed) && reached.add(seed)) queue.add(seed);
            // At MAX_CELLS the fill stops and the cells still queued are not expanded.
            while (!queue.isEmpty() && reached.size() < MAX_CELLS) {
                var pos = queue.poll();
                var next = new ArrayList<BlockPos>(8);
                // Step sideways one up or up to two down, taking the highest standing;
                // stepping up needs headroom above the current cell.
                for (var d : Direction.Plane.HORIZONTAL) {
                    // The highest standing cell is taken first. A blocked cell ends the scan, so a
                    // golem never drops through it.
                    for (int dy = 1; dy >= -2; dy--) {
                        var n = pos.relative(d).above(dy);
                        // Stepping up needs headroom two above the current feet.
                        if (dy > 0 && blocked(pos.above(2))) continue;
                        if (standing(n)) { next.add(n); break; }
                        if (blocked(n)) break;
                    }
                }
                // climb up or down scaffolding
                if (scaffold(pos) && !blocked(pos.above()) && !blocked(pos.above(2)))
                    next.add(pos.above());
                // Going down needs the same solid support under the scaffold as a down step in the
                // network check.
                if (scaffold(pos.below()) && support(pos.below(2)))
                    next.add(pos.below());
                for (var n : next)
                    if (inBox(n) && reached.add(n)) queue.add(n);
            }
        }

        /** Whether some reached cell is a reach spot for the target. */
        boolean covered(BlockPos target) {
            // With the offset -dy, feet range from 3 below the target to 4 above it, within 4
            // sideways.
            int r = 4;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    for (int dy = -4; dy <= 3; dy++) {
                        var feet = target.offset(dx, -dy, dz);
                        if (BuilderWorkGoal.reachSpot(feet, target) && reached.contains(feet))
                            return true;
                    }
            return false;
        }

        /** The column of pieces that would carry a golem standing at {@code feet}, top
         *  piece first, or null if none fits: it has to end on reached scaffolding or on
         *  support with its foot next to a reached cell. */
        @Nullable static List<BlockPos> column(Search s, BlockPos feet) {
            var column = new ArrayList<BlockPos>();
            var at = feet.below();
            while (column.size() < MAX_COLUMN) {
                if (at.getY() < s.minY) return null;
                // An existing scaffold ends the column. It needs at least one new piece, and that
                // scaffold or the cell above it must already be reached.
                if (s.scaffold(at)) return column.isEmpty() || !(s.reached.contains(at)
                    || s.reached.contains(at.above())) ? null : column;
                // A blocked cell that gives no support, or support with no piece above it, yields
                // no column.
                if (s.blocked(at) || s.support(at)) {
                    if (column.isEmpty() || !s.support(at)) return null;
                    // the column counts only if its lowest piece is reached or beside a reached cell
                    var foot = column.get(column.size() - 1);
                    boolean ok = s.reached.contains(foot);
                    for (var d : Direction.Plane.HORIZONTAL) ok |= s.reached.contains(foot.relative(d));
                    return ok ? column : null;
                }
                column.add(at.immutable());
                at = at.below();
            }
            // A column taller than MAX_COLUMN pieces is refused.
            return null;
        }
    }

    /**
     * @param external scaffold cells already planned, treated as standable.
     */
    public static Result plan(ServerLevel level, BoundingBox b, Set<BlockPos> external,
                              Function<BlockPos, BlockState> schematic) {
        var s = new Search(level, b, external, schematic);
        int x0 = b.minX() - MARGIN, x1 = b.maxX() + MARGIN, z0 = b.minZ() - MARGIN, z1 = b.maxZ() + MARGIN;
        var seeds = new ArrayList<BlockPos>();
        for (int x = x0; x <= x1; x++)
            for (int z : new int[] { z0, z1 })
                seeds.add(new BlockPos(x, mod.workling.content.equipment.andesiteGolem.BuilderSiteScaffold.ground(level, x, z, b.minY()), z));
        // The z range skips both ends because the first loop already seeded the corners.
        for (int z = z0 + 1; z < z1; z++)
            for (int x : new int[] { x0, x1 })
                seeds.add(new BlockPos(x, mod.workling.content.equipment.andesiteGolem.BuilderSiteScaffold.ground(level, x, z, b.minY()), z));
        s.expand(seeds);

        // the printed blocks the fill from around the box does not reach
        var targets = new ArrayList<BlockPos>();
        // betweenClosed reuses one mutable position, hence immutable() before keeping it.
        for (var p : BlockPos.betweenClosed(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ())) {
            if (schematic.apply(p).isAir()) continue;
            if (!s.covered(p)) targets.add(p.immutable());
        }
        var unreachedBefore = targets.size();

        int columns = 0;
        var pieces = new LinkedHashSet<BlockPos>();
        for (var t : targets) {
            // The cap is checked only before a column, so the plan can end up to MAX_COLUMN pieces
            // over it.
            if (pieces.size() >= MAX_PIECES) break;
            // an earlier column may already reach it
            if (s.covered(t)) continue;
            List<BlockPos> best = null;
            int bestCost = Integer.MAX_VALUE;
            int r = 4;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    for (int dy = -3; dy <= 0; dy++) {
                        var feet = t.offset(dx, dy, dz);
                        if (!BuilderWorkGoal.reachSpot(feet, t) || s.blocked(feet) || s.blocked(feet.above())
                            || s.scaffold(feet)) continue;
                        var column = Search.column(s, feet);
                        if (column == null) continue;
                        // a piece weighs more than a step sideways
                        int cost = column.size() * 4 + Math.abs(dx) + Math.abs(dz);
                        if (cost < bestCost) {
                            bestCost = cost;
                            best = column;
                        }
                    }
            if (best == null) continue;
            columns++;
            s.extra.addAll(best);
            pieces.addAll(best);
            // grow the fill from the cells the new pieces carry
            var opened = new ArrayList<BlockPos>();
            for (var piece : best)
                opened.add(piece.above());
            s.expand(opened);
        }

        // Every target is counted again, including those covered along the way.
        int unreachedAfter = 0;
        for (var t : targets)
            if (!s.covered(t)) unreachedAfter++;

        // bottom-up, keeping the plan's order within a height
        var sorted = new ArrayList<BlockPos>(pieces);
        // List.sort is stable, so lower pieces come first and the order within a height is kept.
        sorted.sort(Comparator.comparingInt(Vec3i::getY));
        return new Result(new LinkedHashSet<>(sorted), unreachedBefore, unreachedAfter, columns);
    }
}
