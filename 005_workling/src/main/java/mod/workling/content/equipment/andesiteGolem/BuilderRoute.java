package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Predicate;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Where the builder-golem may walk, climb and drop, over plain blocks and
 * its own scaffolding.
 * <p>
 * An A* search over standing cells: walking, stepping up one block,
 * dropping a few, climbing scaffolding (or placing a rung to climb on) and
 * going back down it.
 */
public final class BuilderRoute {
    /** Higher steps are entered by climbing scaffolding instead. */
    public static final int MAX_STEP_UP = 1;
    /** Routine descent. */
    public static final int MAX_DROP = 1;
    /** A deeper drop, for getting out of a building. */
    public static final int ESCAPE_DROP = 3;
    /** A deeper drop, for when the routine search found nothing. */
    public static final int FALLBACK_DROP = 2;
    /**
     * A step is one block, cheaper than anything else we can do.
     * A drop costs a little more per block it goes down.
     */
    public static final double WALK_COST = 1.0;
    /**
     * A step up costs twice a level step, so a detour of one extra block on the flat is preferred
     * to a single step up.
     */
    public static final double STEP_UP_COST = 2.0;
    public static final double DROP_COST = 0.5;
    /**
     * Climbing existing scaffolding is cheap; placing a new rung to climb
     * on costs more.
     */
    public static final double CLIMB_OLD_COST = 1.5;
    /**
     * Over three times the cost of an existing rung, so the search reuses standing scaffolding
     * before asking for a new rung.
     */
    public static final double CLIMB_NEW_COST = 5.0;
    /** How far beyond the start and the heading the search may look. */
    public static final int BOX_MARGIN_H = 10;
    public static final int BOX_MARGIN_DOWN = 8;
    public static final int BOX_MARGIN_UP = 8;

    /**
     * Counts polled nodes, stale ones included; once this many are polled, plan gives up and
     * returns null even if a way exists.
     */
    public static final int MAX_NODES = 40000;

    private BuilderRoute() {
    }

    /** What a {@link Step} does to reach its cell. */
    public enum Kind {
        /** Walk at it: a level step, a step up, or a drop. */
        WALK,
        /** Climb up to it on scaffolding, placing a rung if there is none. */
        CLIMB,
        /** Climb down to it on scaffolding. */
        DOWN
    }

    /** One step of the route, and how it is taken. */
    public record Step(Kind kind, BlockPos cell) {
    }

    @Nullable
    public static ArrayDeque<Step> plan(ServerLevel level, BlockPos feet, BlockPos order,
            Predicate<BlockPos> goal, Predicate<BlockPos> mayClimb, @Nullable BlockPos keepFree) {
        return plan(level, feet, order, goal, mayClimb, keepFree, MAX_DROP);
    }

    /**
     * @param maxDrop how far down a single step may go
     */
    @Nullable
    public static ArrayDeque<Step> plan(ServerLevel level, BlockPos feet, BlockPos order,
            Predicate<BlockPos> goal, Predicate<BlockPos> mayClimb, @Nullable BlockPos keepFree,
            int maxDrop) {
        return plan(level, feet, order, goal, mayClimb, keepFree, maxDrop, cell -> true);
    }

    /**
     * @param walkOn the cells it may walk onto
     */
    @Nullable
    public static ArrayDeque<Step> plan(ServerLevel level, BlockPos feet, BlockPos order,
            Predicate<BlockPos> goal, Predicate<BlockPos> mayClimb, @Nullable BlockPos keepFree,
            int maxDrop, Predicate<BlockPos> walkOn) {
        return plan(level, feet, order, goal, mayClimb, keepFree, maxDrop, walkOn, false);
    }

    /**
     * @param throughTrapdoors a trapdoor in either body cell is a door to
     *                         open, not a wall
     */
    @Nullable
    public static ArrayDeque<Step> plan(ServerLevel level, BlockPos feet, BlockPos order,
            Predicate<BlockPos> goal, Predicate<BlockPos> mayClimb, @Nullable BlockPos keepFree,
            int maxDrop, Predicate<BlockPos> walkOn, boolean throughTrapdoors) {
        return plan(level, feet, order, goal, mayClimb, keepFree, maxDrop, walkOn, throughTrapdoors, null);
    }

    /**
     * {@code null} means there is no way.
     *
     * @param keepFree a cell the golem must never place a rung on, or
     *                 {@code null}
     * @param site     the build site, which the search box is widened to
     *                 cover
     */
    @Nullable
    public static ArrayDeque<Step> plan(ServerLevel level, BlockPos feet, BlockPos order,
            Predicate<BlockPos> goal, Predicate<BlockPos> mayClimb, @Nullable BlockPos keepFree,
            int maxDrop, Predicate<BlockPos> walkOn, boolean throughTrapdoors,
            @Nullable BoundingBox site) {
        // Everything from the feet to the heading, padded: the box is a search
        // space, not a work area.
        int minX = Math.min(feet.getX(), order.getX()) - BOX_MARGIN_H;
        int maxX = Math.max(feet.getX(), order.getX()) + BOX_MARGIN_H;
        int minZ = Math.min(feet.getZ(), order.getZ()) - BOX_MARGIN_H;
        int maxZ = Math.max(feet.getZ(), order.getZ()) + BOX_MARGIN_H;
        // Clamped to the world's height range so there is always a cell under the lowest feet and
        // two cells of body room over the highest.
        int minY = Math.max(level.getMinY() + 1, Math.min(feet.getY(), order.getY()) - BOX_MARGIN_DOWN);
        int maxY = Math.min(level.getMaxY() - 2, Math.max(feet.getY(), order.getY()) + BOX_MARGIN_UP);

        if (site != null) {
            minX = Math.min(minX, site.minX());
            maxX = Math.max(maxX, site.maxX());
            minZ = Math.min(minZ, site.minZ());
            maxZ = Math.max(maxZ, site.maxZ());
            // The site can only widen the box, and the result is clamped to the world's height the
            // same way.
            minY = Math.max(level.getMinY() + 1, Math.min(minY, site.minY()));
            maxY = Math.min(level.getMaxY() - 2, Math.max(maxY, site.maxY()));
        }

        // All three maps are keyed by BlockPos.asLong, so one cell has one best cost, one parent
        // and one kind of step.
        Map<Long, Double> best = new HashMap<>();
        Map<Long, Long> from = new HashMap<>();
        Map<Long, Kind> how = new HashMap<>();
        record Node(BlockPos pos, double cost, double rank) {
        }
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(Node::rank));

        // The start has cost 0. Every step cost is positive, so the start never gets a parent, and
        // unwind can stop there.
        open.add(new Node(feet, 0, heuristic(feet, order)));
        best.put(feet.asLong(), 0.0);

        int seen = 0;
        // The counter rises on every poll, including polls of stale entries that are skipped at
        // once.
        while (!open.isEmpty() && seen++ < MAX_NODES) {
            Node node = open.poll();
            BlockPos pos = node.pos();
            // A cell can sit in the queue several times, once per cheaper cost found. Only the
            // entry that matches its best cost is expanded.
            if (node.cost() > best.getOrDefault(pos.asLong(), Double.MAX_VALUE)) {
                continue; // Stale.
            }
            // The goal is tested when a cell is polled, not when it is queued. If the feet already
            // meet the goal, the route is an empty deque, not null.
            if (goal.test(pos)) {
                return unwind(pos, feet, from, how);
            }

            // Each option is {cell, cost, kind}.
            List<Object[]> steps = new ArrayList<>();

            // Standing in a trapdoor: only leave it where its leaf does not
            // swing, and never step up out of it.
            boolean hatch = throughTrapdoors
                    && (trapdoorAt(level, pos) || trapdoorAt(level, pos.above()));

            for (Direction dir : Direction.Plane.HORIZONTAL) {
                int nx = pos.getX() + dir.getStepX();
                int nz = pos.getZ() + dir.getStepZ();
                if (nx < minX || nx > maxX || nz < minZ || nz > maxZ) {
                    continue;
                }
                // Both body cells' leaves must stay clear of this side, or the golem cannot leave
                // the hatch in that direction.
                if (hatch && !(leafClear(level, pos, dir) && leafClear(level, pos.above(), dir))) {
                    continue;
                }

                // Up a block, level, and down to whatever ground is there.
                for (int dy = 1; dy >= -maxDrop; dy--) {
                    BlockPos next = new BlockPos(nx, pos.getY() + dy, nz);
                    if (next.getY() < minY || next.getY() > maxY) {
                        continue;
                    }
                    // A step up needs headroom above the current cell.
                    if (dy > 0 && (hatch
                            || !passable(level, pos.above()) || !passable(level, pos.above(2)))) {
                        continue;
                    }
                    boolean landable = standing(level, next)
                            || (throughTrapdoors && dy == 0 && throughTrapdoor(level, next, dir.getOpposite()));
                    if (!landable || !walkOn.test(next)) {
                        continue;
                    }
                    // A drop needs the column above the landing clear up to
                    // the height it is left from.
                    boolean clear = true;
                    // This loop only runs for drops of two or more. For dy of 0 or 1 its range is
                    // empty. For dy of -1 it only rechecks the landing's head cell.
                    for (int y = next.getY() + 1; y <= pos.getY() && clear; y++) {
                        clear = passable(level, new BlockPos(nx, y, nz));
                    }
                    if (!clear) {
                        continue;
                    }
                    // For example, a level step costs 1.0, a step up 2.0, a one-block drop 1.5 and
                    // a three-block drop 2.5.
                    double step = dy > 0 ? STEP_UP_COST : WALK_COST - dy * DROP_COST;
                    steps.add(new Object[] {next, step, Kind.WALK});
                    break;
                }
            }

            // Up scaffolding, one rung at a time, or a new rung placed here.
            BlockPos up = pos.above();
            // Climbing puts the feet in the cell above, so that cell and the one over it must be
            // passable.
            if (up.getY() <= maxY && passable(level, up) && passable(level, up.above())) {
                boolean own = AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(pos));
                // An existing rung is always climbable. A new one goes in the current feet cell,
                // so that cell must be allowed by mayClimb, be placeable and not be keepFree.
                if (own || (mayClimb.test(pos) && placeable(level, pos) && !pos.equals(keepFree))) {
                    steps.add(new Object[] {up, own ? CLIMB_OLD_COST : CLIMB_NEW_COST, Kind.CLIMB});
                }
            }

            // Back down the same way, onto scaffolding that is itself supported.
            BlockPos down = pos.below();
            // The scaffold below must itself stand on something, so a descent never ends on a
            // hanging rung.
            if (down.getY() >= minY
                    && AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(down))
                    && supports(level, down.below())) {
                steps.add(new Object[] {down, WALK_COST, Kind.DOWN});
            }

            for (Object[] option : steps) {
                BlockPos next = (BlockPos) option[0];
                double cost = node.cost() + (Double) option[1];
                // A cost equal to the recorded best is not an improvement, so ties keep the first
                // parent found.
                if (cost >= best.getOrDefault(next.asLong(), Double.MAX_VALUE)) {
                    continue;
                }
                best.put(next.asLong(), cost);
                from.put(next.asLong(), pos.asLong());
                how.put(next.asLong(), (Kind) option[2]);
                open.add(new Node(next, cost, cost + heuristic(next, order)));
            }
        }
        return null;
    }

    private static double heuristic(BlockPos pos, BlockPos goal) {
        // Horizontal Manhattan distance, with the first six blocks free.
        double h = Math.abs(pos.getX() - goal.getX()) + Math.abs(pos.getZ() - goal.getZ());
        // Only x and z count; height and climbing add nothing. For example, 10 blocks off in x and
        // 3 in z gives 13 - 6 = 7. Within six blocks of the heading it is 0 and the search ranks
        // cells by cost alone.
        return Math.max(0, h - 6.0) * WALK_COST;
    }

    private static ArrayDeque<Step> unwind(BlockPos goal, BlockPos start,
            Map<Long, Long> from, Map<Long, Kind> how) {
        ArrayDeque<Step> route = new ArrayDeque<>();
        long at = goal.asLong();
        // Follows parents back from the goal and prepends each step, so the deque starts with the
        // first step after the feet and does not include the feet.
        while (at != start.asLong()) {
            route.addFirst(new Step(how.get(at), BlockPos.of(at)));
            at = from.get(at);
        }
        return route;
    }

    // --- Ground truth ---------------------------------------------------------------

    /** Two blocks of nothing to stand in, and something under them to stand on. */
    public static boolean standing(ServerLevel level, BlockPos feet) {
        // A cell in an unloaded chunk is never standable.
        return level.isLoaded(feet) && passable(level, feet) && passable(level, feet.above())
                && supports(level, feet.below());
    }

    /**
     * Nothing that stops the body and no fluid to swim in.  Scaffolding is
     * passable unless it is a bottom piece.
     */
    public static boolean passable(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (AllBlocks.BUILDER_SCAFFOLD.has(state)) {
            // A bottom piece blocks the body. Any other scaffold piece can be stood in or climbed
            // through.
            return !state.getValue(BlockStateProperties.BOTTOM);
        }
        return state.isAir()
                // Wooden doors and fence gates are opened on the way.
                || opensOnTheWay(state)
                // No collision and no fluid.
                || (state.getFluidState().isEmpty() && state.getCollisionShape(level, pos).isEmpty());
    }

    /** A wooden door or a fence gate, which the golem opens as it passes. */
    public static boolean opensOnTheWay(BlockState state) {
        return DoorBlock.isWoodenDoor(state) || state.getBlock() instanceof FenceGateBlock;
    }

    /** Any trapdoor, open or closed. */
    public static boolean trapdoorAt(BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof TrapDoorBlock;
    }

    /** A closed wooden trapdoor, which the golem can open. */
    public static boolean opensTrapdoor(BlockState state) {
        return state.is(BlockTags.WOODEN_TRAPDOORS) && !state.getValue(TrapDoorBlock.OPEN);
    }

    /**
     * Standable with its trapdoors counted open: every blocked body cell is
     * a dry trapdoor that is open or can be opened, whose leaf does not swing
     * into the side entered from, and at least one such trapdoor is there.
     */
    static boolean throughTrapdoor(ServerLevel level, BlockPos feet, Direction from) {
        // Same support rule as standing; only the body cells are treated differently.
        if (!level.isLoaded(feet) || !supports(level, feet.below())) {
            return false;
        }

        boolean opener = false;
        for (BlockPos body : List.of(feet, feet.above())) {
            // Open air needs no trapdoor. If neither body cell is a trapdoor, opener stays false
            // and this returns false, since standing already covers that case.
            if (passable(level, body)) {
                continue;
            }
            BlockState state = level.getBlockState(body);
            if (!trapdoorAt(level, body) || !state.getFluidState().isEmpty()) {
                return false;
            }
            // An open trapdoor of any kind is allowed. A closed one must be wooden so it can be
            // opened.
            if (!state.getValue(TrapDoorBlock.OPEN) && !opensTrapdoor(state)) {
                return false; // An iron trapdoor, closed.
            }
            if (!leafClear(level, body, from)) {
                return false;
            }
            opener = true;
        }
        return opener;
    }

    /**
     * Whether a trapdoor's open leaf stays clear of the given side.  Not a
     * trapdoor, or no collision when open, counts as clear; a leaf whose side
     * cannot be told does not.
     */
    static boolean leafClear(ServerLevel level, BlockPos at, Direction from) {
        BlockState state = level.getBlockState(at);
        if (!(state.getBlock() instanceof TrapDoorBlock)) {
            return true;
        }
        // The leaf is judged by its open shape, whether the trapdoor is open now or not.
        VoxelShape leaf = state.setValue(TrapDoorBlock.OPEN, true).getCollisionShape(level, at);
        if (leaf.isEmpty()) {
            return true;
        }
        AABB box = leaf.bounds();
        // For example, an open leaf spanning x 0 to 0.2 is thin in x and starts below 0.25, so its
        // wall is WEST. A shape thin in neither axis gives null.
        Direction wall = box.getXsize() < 0.5
                ? (box.minX < 0.25 ? Direction.WEST : Direction.EAST)
                : box.getZsize() < 0.5
                ? (box.minZ < 0.25 ? Direction.NORTH : Direction.SOUTH)
                : null;
        return wall != null && wall != from;
    }

    /** Scaffolding, or a block with a sturdy top or a stair, that may be stood on. */
    public static boolean supports(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (AllBlocks.BUILDER_SCAFFOLD.has(state)) {
            return true;
        }
        // A stair counts even without a sturdy top, but GolemFooting can still rule out any block
        // that is not scaffolding.
        return (state.isFaceSturdy(level, pos, Direction.UP) || state.getBlock() instanceof StairBlock)
                && !GolemFooting.forbidsStanding(state);
    }

    /** Air, or something replaceable without fluid. */
    public static boolean placeable(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Fluid in a replaceable block rules it out, so no rung is placed into water.
        return state.isAir() || (state.canBeReplaced() && state.getFluidState().isEmpty());
    }
}
