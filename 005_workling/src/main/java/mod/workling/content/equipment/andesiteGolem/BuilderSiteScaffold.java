package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The plan for the scaffolding a build site runs on: a ring of platforms
 * around the structure, legs under it, walkways leading in, and interior
 * columns where the structure leaves a full-height gap.
 */
public final class BuilderSiteScaffold {
    /** How far the ring sits off the walls, besides its own block. */
    public static final int WALL_GAP = 1;

    /** A platform level every this many blocks of height. */
    public static final int PLATFORM_EVERY = 3;

    /** Spacing of the legs along the ring. */
    public static final int COLUMN_SPACING = 6;

    /** Spacing of the interior columns. */
    public static final int INTERIOR_SPACING = 6;

    /** How many cells a walkway may run inwards. */
    public static final int WALKWAY_IN = 8;

    /** How far up or down a leg looks for ground. */
    public static final int MAX_GROUND_SEARCH = 8;

    private BuilderSiteScaffold() {
    }

    /**
     * @param schematicAir which cells the blueprint says are empty
     * @return every cell to fill, bottom up, or an empty set when the build
     *     is too short to need any
     */
    public static Set<BlockPos> plan(ServerLevel level, BoundingBox site, Predicate<BlockPos> schematicAir) {
        Set<BlockPos> out = new LinkedHashSet<>();
        // This is the height difference, so a site from y 64 to 67 (total 3) needs no scaffolding.
        int total = site.maxY() - site.minY();
        if (total <= PLATFORM_EVERY) {
            return out;
        }

        // Platform heights, one every PLATFORM_EVERY blocks, the last within a golem's reach
        // of the top, and the top itself last.
        List<Integer> platforms = new ArrayList<>();
        // Each entry is the block a platform stands on, one under its feet height. For example,
        // minY 64 and maxY 74 give 66, 69 and 72, and 74 is appended: from the feet at 73 the
        // top ring is in reach, from 70 it would not be (REACH_UP is 3).
        for (int feet = site.minY() + PLATFORM_EVERY; ; feet += PLATFORM_EVERY) {
            platforms.add(feet - 1);
            if (feet + PLATFORM_EVERY >= site.maxY()) {
                break;
            }
        }
        platforms.add(site.maxY());

        // The top of the ring is the top of the structure itself.
        int top = platforms.get(platforms.size() - 1);

        // The ring stands two blocks out from the structure on every side.
        int x0 = site.minX() - WALL_GAP - 1;
        int x1 = site.maxX() + WALL_GAP + 1;
        int z0 = site.minZ() - WALL_GAP - 1;
        int z1 = site.maxZ() + WALL_GAP + 1;

        List<int[]> ring = new ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            ring.add(new int[] {x, z0});
            ring.add(new int[] {x, z1});
        }
        // Runs from z0 + 1 to z1 - 1, because the x loop already added the corners and the rest of
        // both z rows.
        for (int z = z0 + 1; z < z1; z++) {
            ring.add(new int[] {x0, z});
            ring.add(new int[] {x1, z});
        }

        // Platforms all round, never below the ground under each cell.
        List<BlockPos> columns = new ArrayList<>();
        for (int[] at : ring) {
            int bottom = ground(level, at[0], at[1], site.minY());
            boolean rail = isColumn(at[0], at[1], x0, x1, z0, z1);
            for (int y : platforms) {
                // Platform cells under the local ground level are skipped.
                if (y >= bottom) {
                    columns.add(new BlockPos(at[0], y, at[1]));
                }
            }
            if (!rail) {
                continue;
            }
            // A leg from the ground to the top.
            for (int y = bottom; y <= top; y++) {
                columns.add(new BlockPos(at[0], y, at[1]));
            }
            for (int y : platforms) {
                if (y < bottom) {
                    continue;
                }
                // Points from the ring towards the site, e.g. dx = 1 on the x0 side.
                int dx = at[0] == x0 ? 1 : at[0] == x1 ? -1 : 0;
                int dz = at[1] == z0 ? 1 : at[1] == z1 ? -1 : 0;
                if (dx != 0 && dz != 0) {
                    continue; // Corners get no walkway.
                }
                // Fills the single gap cell between a leg and the site edge at each platform
                // height.
                for (int n = 1; n <= 1; n++) {
                    columns.add(new BlockPos(at[0] + dx * n, y, at[1] + dz * n));
                }
                // The walkway runs inwards over schematic air with two clear
                // cells above it, and is only kept when it ends against the
                // structure inside the site.
                List<BlockPos> stands = new ArrayList<>();
                // Starts at the site edge (n = 2) and runs at most WALKWAY_IN cells in. If it runs
                // the whole length over air or leaves the site, the loop ends without a hit and
                // nothing is kept.
                for (int n = 2; n <= WALKWAY_IN + 1; n++) {
                    BlockPos cell = new BlockPos(at[0] + dx * n, y, at[1] + dz * n);
                    boolean inside = site.isInside(cell);
                    if (inside && schematicAir.test(cell)
                            && schematicAir.test(cell.above()) && schematicAir.test(cell.above(2))) {
                        stands.add(cell);
                        continue;
                    }
                    if (inside) {
                        columns.addAll(stands);
                    }
                    break;
                }
            }
        }

        // Interior columns, away from the walls, wherever the schematic has
        // air all the way from the bottom to the top.
        double shelter = 4.0 + WALL_GAP;
        for (int x = site.minX() + INTERIOR_SPACING / 2; x <= site.maxX(); x += INTERIOR_SPACING) {
            for (int z = site.minZ() + INTERIOR_SPACING / 2; z <= site.maxZ(); z += INTERIOR_SPACING) {
                int across = Math.min(
                        Math.min(x - site.minX(), site.maxX() - x),
                        Math.min(z - site.minZ(), site.maxZ() - z));
                // With shelter 5.0 and WALL_GAP 1, a column must be at least 5 blocks from every
                // site edge; at across 4, 4 + 1 <= 5 skips it.
                if (across + WALL_GAP <= shelter) {
                    continue;
                }
                boolean free = true;
                // The column is checked from the site bottom up to the ring's top.
                for (int y = site.minY(); y <= top && free; y++) {
                    free = schematicAir.test(new BlockPos(x, y, z));
                }
                if (!free) {
                    continue;
                }
                int bottom = ground(level, x, z, site.minY());
                for (int y = bottom; y <= top; y++) {
                    columns.add(new BlockPos(x, y, z));
                }
            }
        }

        // Bottom up: a level is placed from scaffolding that already stands.
        // Inside the site, only where the schematic has air.
        columns.sort(Comparator.comparingInt(Vec3i::getY));
        for (BlockPos cell : columns) {
            // Outside the site every cell is kept. Inside it, only cells the blueprint leaves
            // empty are kept.
            if (!site.isInside(cell) || schematicAir.test(cell)) {
                out.add(cell.immutable());
            }
        }
        return out;
    }

    /** Corners of the ring, and every COLUMN_SPACING-th cell along its sides. */
    private static boolean isColumn(int x, int z, int x0, int x1, int z0, int z1) {
        boolean corner = (x == x0 || x == x1) && (z == z0 || z == z1);
        if (corner) {
            return true;
        }
        // On an x side, every sixth z counted from z0; on a z side, every sixth x counted from x0.
        return x == x0 || x == x1
                ? (z - z0) % COLUMN_SPACING == 0
                : (x - x0) % COLUMN_SPACING == 0;
    }

    /**
     * The lowest y a leg starts at: the first placeable cell above solid
     * ground near {@code below}, searched up or down at most
     * {@link #MAX_GROUND_SEARCH} blocks.
     */
    static int ground(ServerLevel level, int x, int z, int below) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(x, below, z);
        // If the start cell is blocked, the result is the first placeable cell above, or below + 8
        // if none is found.
        if (!BuilderRoute.placeable(level, at)) {
            // Blocked here: look upwards for the first free cell.
            for (int y = below + 1; y <= below + MAX_GROUND_SEARCH; y++) {
                if (BuilderRoute.placeable(level, at.setY(y))) {
                    return y;
                }
            }
            return below + MAX_GROUND_SEARCH;
        }
        // Otherwise it walks down while the cell under stays placeable, so the result is the
        // lowest placeable y above something solid. If nothing solid is found within range, it is
        // below - 8.
        for (int y = below; y > below - MAX_GROUND_SEARCH; y--) {
            at.setY(y - 1);
            if (!BuilderRoute.placeable(level, at)) {
                return y;
            }
        }
        return below - MAX_GROUND_SEARCH;
    }
}
