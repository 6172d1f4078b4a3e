package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import mod.workling.content.kinetics.saw.TreeCutter;
import mod.workling.foundation.utility.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * Tree detection and felling for golems, built on {@link TreeCutter}. Besides the
 * blocks TreeCutter fells, this also removes the wide-trunk footprint, log columns
 * running down below the tree's logs, mangrove roots under the trunk and, for
 * mangroves or when requested, the connected aerial root cluster.
 */
public final class WorkerTreeFelling {

    /** Cap on log blocks collected below the tree's own logs. */
    public static final int MAX_NEIGHBOUR_TRUNK = 256;
    /** Mangrove roots (bare or muddy) removed below each footprint log. */
    public static final int MAX_ROOT_DEPTH = 6;
    /** Bound on the aerial-root cluster flood fill. */
    public static final int MAX_ROOT_CLUSTER = 128;

    private WorkerTreeFelling() {}

    /** A detected tree: the base anchors felling, the footprint is the trunk square. */
    public record Found(BlockPos base, List<BlockPos> footprint, TreeCutter.Tree tree) {}

    /** A trunk base: a log whose below-neighbour is not air, a log or leaves. */
    public static boolean isTrunkBottom(Level level, BlockPos pos) {
        // Positions in unloaded chunks never count as a base, and their state is not read.
        if (!level.isLoaded(pos) || !TreeCutter.isLog(level.getBlockState(pos))) return false;
        BlockState below = level.getBlockState(pos.below());
        // The log must stand on a solid or other non-air block that is not a log or leaves. A log
        // floating over air or stacked on another log is not a base.
        return !below.isAir() && !TreeCutter.isLog(below) && !below.is(BlockTags.LEAVES);
    }

    /**
     * The trunk footprint at a base. For woods that can grow a wide trunk, the first
     * 2x2 square containing the base whose blocks are all the same wood and none of
     * which stands on a log; otherwise just the base.
     */
    public static List<BlockPos> baseCluster(Level level, BlockPos base) {
        BlockState baseState = level.getBlockState(base);
        String name = BuiltInRegistries.BLOCK.getKey(baseState.getBlock()).getPath();
        if (!GolemWorkGeometry.canHaveWideTrunk(name)) return List.of(base);
        // Tries the four 2x2 squares that contain the base and returns the first that fits. For a
        // base at (10,64,10), the first square tried covers x 9..10 and z 9..10.
        for (int dx = -1; dx <= 0; dx++) {
            for (int dz = -1; dz <= 0; dz++) {
                List<BlockPos> s = List.of(base.offset(dx, 0, dz), base.offset(dx + 1, 0, dz),
                        base.offset(dx, 0, dz + 1), base.offset(dx + 1, 0, dz + 1));
                // Requiring that nothing under the square is a log keeps the square on the lowest
                // trunk layer.
                if (s.stream().allMatch(p -> sameWood(baseState, level.getBlockState(p))
                        && !level.getBlockState(p.below()).is(BlockTags.LOGS)))
                    return s;
            }
        }
        return List.of(base);
    }

    /** Whether {@code other} is a log of the same wood as {@code base}: the same block
     *  id, or the same namespace and wood name. */
    public static boolean sameWood(BlockState base, BlockState other) {
        // Only {@code other} must be a log; {@code base} is not checked.
        if (!other.is(BlockTags.LOGS)) return false;
        Identifier b = BuiltInRegistries.BLOCK.getKey(base.getBlock());
        Identifier o = BuiltInRegistries.BLOCK.getKey(other.getBlock());
        String wood = GolemWorkGeometry.woodOf(b.getPath());
        // When no wood name is derived, only an exact id matches. The namespace check stops
        // same-named woods from different mods from pairing.
        return b.equals(o) || (wood != null && b.getNamespace().equals(o.getNamespace())
                && wood.equals(GolemWorkGeometry.woodOf(o.getPath())));
    }

    public static TreeCutter.Tree findTree(Level level, BlockPos base, List<BlockPos> cluster) {
        // Hide the rest of the trunk square so detection runs from the base column alone.
        BlockGetter masked = new BlockGetter() {
            @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }
            @Override public BlockState getBlockState(BlockPos pos) {
                // The base itself is never masked, even though it is in the cluster.
                return !pos.equals(base) && cluster.contains(pos)
                        ? Blocks.AIR.defaultBlockState() : level.getBlockState(pos);
            }
            @Override public FluidState getFluidState(BlockPos pos) { return level.getFluidState(pos); }
            @Override public int getHeight() { return level.getHeight(); }
            public int getMinY() { return level.getMinY(); }
        };
        // The detector gets the real base state, and only neighbouring reads are masked.
        return TreeCutter.findTreeForGolem(masked, base, level.getBlockState(base));
    }

    /**
     * Detects the tree at a base. {@code null} unless a tree with leaves and no
     * bee home is found.
     */
    @Nullable
    public static Found find(Level level, BlockPos base) {
        if (!level.isLoaded(base) || !TreeCutter.isLog(level.getBlockState(base))) return null;
        List<BlockPos> footprint = baseCluster(level, base);
        TreeCutter.Tree tree = findTree(level, base, footprint);
        // Log structures with no leaves, and trees holding a bee home, are never reported.
        if (tree == TreeCutter.NO_TREE || !tree.hasLeaves() || tree.hasBeeHome(level)) return null;
        // The base is stored immutable, so a caller reusing a mutable position cannot shift it.
        return new Found(base.immutable(), footprint, tree);
    }

    /**
     * Fells a found tree: the footprint, log columns below the tree's logs, the tree
     * itself via {@link TreeCutter.Tree#destroyBlocks}, mangrove roots under the
     * footprint and, for mangroves or when {@code archingRoots} is set, the aerial
     * root clusters next to the footprint (see {@link #rootCluster}). All drops go to
     * {@code drops}.
     */
    public static void fell(Level level, Found found, @Nullable LivingEntity by,
                            boolean archingRoots, Predicate<BlockPos> rootArea,
                            Consumer<ItemStack> drops) {
        List<BlockPos> footprint = found.footprint();
        TreeCutter.Tree tree = found.tree();
        boolean mangrove = level.getBlockState(found.base()).is(Blocks.MANGROVE_LOG);
        // Collect log columns running down below the tree's logs that aren't part of it.
        Set<BlockPos> taken = new HashSet<>(tree.getLogs());
        // Tree logs and footprint are marked taken so the downward walk never re-collects them.
        taken.addAll(footprint);
        List<BlockPos> neighbourTrunks = new ArrayList<>();
        for (BlockPos column : tree.getLogs()) {
            BlockPos above = column.below();
            // The cap is shared by all columns, not applied per column. A walk stops at the cap,
            // at a taken block or at the first non-log.
            while (neighbourTrunks.size() < MAX_NEIGHBOUR_TRUNK
                    && !taken.contains(above) && TreeCutter.isLog(level.getBlockState(above))) {
                neighbourTrunks.add(above);
                taken.add(above);
                above = above.below();
            }
        }
        // Footprint and lower trunks break with no entity and an empty tool, unlike the tree
        // itself, which is broken as {@code by}.
        for (BlockPos log : footprint) BlockHelper.destroyBlockAs(level, log, null, ItemStack.EMPTY, 1.0f, drops);
        for (BlockPos log : neighbourTrunks) BlockHelper.destroyBlockAs(level, log, null, ItemStack.EMPTY, 1.0f, drops);
        // Drop positions are discarded, and only the stacks are forwarded.
        tree.destroyBlocks(level, by, (pos, stack) -> drops.accept(stack));
        for (BlockPos column : footprint) {
            // Peel mangrove roots straight down below each footprint log.
            BlockPos below = column.below();
            // Stops at the first block that is not a root, or after six blocks. Roots are only
            // peeled under the footprint, not under other tree logs.
            for (int depth = 0; depth < MAX_ROOT_DEPTH && isMangroveRoot(level.getBlockState(below));
                    depth++, below = below.below())
                BlockHelper.destroyBlockAs(level, below, null, ItemStack.EMPTY, 1.0f, drops);
        }
        if (mangrove || archingRoots) {
            for (BlockPos column : footprint)
                for (Direction d : Direction.values()) {
                    BlockPos p = column.relative(d);
                    // The state is re-read for each neighbour, so roots already removed with an
                    // earlier cluster start no new fill.
                    if (level.getBlockState(p).is(Blocks.MANGROVE_ROOTS))
                        for (BlockPos root : rootCluster(level, p, false, rootArea))
                            BlockHelper.destroyBlockAs(level, root, null, ItemStack.EMPTY, 1.0f, drops);
                }
        }
    }

    /** The connected mangrove roots from {@code start}, flood-filled including
     *  diagonals within {@code footprintArea}, up to {@link #MAX_ROOT_CLUSTER}.
     *  With {@code orphanOnly}, touching any log yields an empty list. */
    public static List<BlockPos> rootCluster(Level level, BlockPos start, boolean orphanOnly,
                                             Predicate<BlockPos> footprintArea) {
        List<BlockPos> cluster = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> work = new ArrayDeque<>();
        work.add(start.immutable());
        // The start is marked seen without being tested against the area predicate.
        seen.add(start.immutable());
        // The cap counts collected roots, not visited positions.
        while (!work.isEmpty() && cluster.size() < MAX_ROOT_CLUSTER) {
            BlockPos pos = work.poll();
            // Unloaded positions are skipped and never expanded.
            if (!level.isLoaded(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.is(BlockTags.LOGS)) {
                // Returns empty once any log is reached, even after roots were collected. Logs are
                // only reached where the area predicate admits them.
                if (orphanOnly) return List.of();
                continue;
            }
            // Only plain mangrove roots are collected and expanded; muddy roots stop the fill.
            if (!state.is(Blocks.MANGROVE_ROOTS)) continue;
            cluster.add(pos);
            // betweenClosed yields one reused mutable position, hence the immutable copies.
            for (BlockPos next : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1)))
                if (footprintArea.test(next) && seen.add(next.immutable()))
                    work.add(next.immutable());
        }
        return cluster;
    }

    public static boolean isMangroveRoot(BlockState state) {
        // Muddy roots count as well, for the downward peel.
        return TreeCutter.isRoot(state) || state.is(Blocks.MUDDY_MANGROVE_ROOTS);
    }
}
