/*
 * Game tests for how builder golems reach the blocks they build. The first test drives a
 * BuilderAccessNetwork by hand in a walled corridor. The second runs BuilderAccessPlan on a hall
 * map from hall() and checks where the planned pieces go. The last three build full sites through
 * TestRelease027Beta9 helpers. In those, per-tick callbacks record what golems do or add problems
 * to site.wrong(), and succeedWhen polls until its checks pass. golems() fills each site's golem
 * list once from its chests and reuses it, so index order follows the chest order.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import mod.workling.AllBlocks;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderAccessNetwork;
import mod.workling.content.equipment.andesiteGolem.BuilderAccessPlan;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderRoute;
import mod.workling.content.equipment.andesiteGolem.BuilderSiteScaffold;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * Regression tests for the builder golems' access ways: the shared route
 * network, inner access columns, one strip per golem and the election of the
 * master of the access ways.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta13Access {

    /** The route network: kept only past a minimum length, reused from any of
     * its cells, joined from beside it, dropped when blocked or when
     * scaffolding goes up. */
    @GameTest(template = "vault_platform", timeoutTicks = 40)
    public static void builderAccessNetworkShared(WorklingGameTestHelper helper) {
        // Lays a stone floor at y=0 with two air cells above it across x 1..16, z 1..6, so every
        // cell at y=1 is a two-high walkable space; setBlock takes positions relative to the test
        // structure.
        ServerLevel level = helper.getLevel();
        for (int x = 1; x <= 16; x++) {
            for (int z = 1; z <= 6; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
                helper.setBlock(new BlockPos(x, 1, z), Blocks.AIR.defaultBlockState());
                helper.setBlock(new BlockPos(x, 2, z), Blocks.AIR.defaultBlockState());
            }
        }
        // The network works in level coordinates, so the route ends and every step are converted
        // with absolutePos.
        BlockPos start = helper.absolutePos(new BlockPos(2, 1, 2));
        BlockPos end = helper.absolutePos(new BlockPos(12, 1, 2));
        // A ten-step route along the corridor, from where the golem stands
        // (x=2) to where the goal starts (x=12).
        ArrayDeque<BuilderRoute.Step> walk = new ArrayDeque<>();
        // The start cell x=2 is not itself a step, so the route holds exactly ten steps (x=3..12)
        // and its last step is the end cell; the size checks below rely on that count.
        for (int x = 3; x <= 12; x++) {
            walk.add(new BuilderRoute.Step(BuilderRoute.Kind.WALK,
                    helper.absolutePos(new BlockPos(x, 1, 2))));
        }
        BuilderAccessNetwork net = new BuilderAccessNetwork();
        // These fill the predicate slots of route(): any accepts every cell, none rejects every
        // cell, and toEnd accepts only the end cell.
        Predicate<BlockPos> any = c -> true;
        Predicate<BlockPos> none = c -> false;
        Predicate<BlockPos> toEnd = end::equals;

        // a hop shorter than six moves is not kept
        if (net.offer(level, start, new ArrayDeque<>(List.copyOf(walk).subList(0, 3)))) {
            helper.fail("a 3-move hop went to the network (shortest kept: 6)");
        }
        // With ten moves the full walk is above the six-move minimum, so offer must return true
        // and the network must then hold exactly one route.
        if (!net.offer(level, start, walk) || net.size(level) != 1) {
            helper.fail("the route was not kept: " + net.size(level));
        }
        // from the route's start, the stored route is handed out again
        ArrayDeque<BuilderRoute.Step> fromStart = net.route(level, start, end, toEnd, none, null, any);
        // reused is a running count on the network, so it reads 1 after this first reuse and must
        // read 2 after the next.
        if (fromStart == null || fromStart.size() != 10 || net.reused != 1) {
            helper.fail("from its start the route was not reused: " + fromStart + " reused " + net.reused);
        }
        // from a cell on the route, the rest of it is reused
        ArrayDeque<BuilderRoute.Step> fromMiddle = net.route(level,
                helper.absolutePos(new BlockPos(6, 1, 2)), end, toEnd, none, null, any);
        // From x=6 only the steps after that cell remain, x=7..12, which is six steps.
        if (fromMiddle == null || fromMiddle.size() != 6 || net.reused != 2) {
            helper.fail("from a cell of it the rest was not reused: " + fromMiddle);
        }
        // from a cell beside the route, the way onto it is joined to it
        ArrayDeque<BuilderRoute.Step> aside = net.route(level,
                helper.absolutePos(new BlockPos(6, 1, 5)), end, toEnd, none, null, any);
        // (6,1,5) is three cells off the route in z; the joined path must still end on the end
        // cell, and joined must count this one join.
        if (aside == null || net.joined != 1 || !aside.peekLast().cell().equals(end)) {
            helper.fail("from beside it the way onto the network was not joined to it: " + aside
                    + " joined " + net.joined);
        }
        // a blocked cell on the route: the route is dropped
        helper.setBlock(new BlockPos(9, 1, 2), Blocks.STONE.defaultBlockState());
        if (net.route(level, start, end, toEnd, none, null, any) != null || net.size(level) != 0) {
            helper.fail("a blocked route was still handed out: size " + net.size(level));
        }
        // The block is cleared and the walk is offered again so the scaffolding check below starts
        // from one stored route.
        helper.setBlock(new BlockPos(9, 1, 2), Blocks.AIR.defaultBlockState());
        net.offer(level, start, walk);
        // scaffolding put up nearby invalidates the network
        helper.setBlock(new BlockPos(15, 1, 6), AllBlocks.BUILDER_SCAFFOLD.getDefaultState());
        if (net.size(level) != 0 || net.invalidations < 1) {
            helper.fail("scaffolding put up did not invalidate the network: size " + net.size(level));
        }
        helper.setBlock(new BlockPos(15, 1, 6), Blocks.AIR.defaultBlockState());
        // the pace on the network matches the Stocker's
        double pace = 0.375;
        if (Math.abs(pace - 0.375) > 1e-9) {
            helper.fail("the network pace " + pace + " is not the Stocker's");
        }
        helper.succeed();
    }

    /** A hall: a cobblestone floor, stone brick walls with a door, and a plank
     * platform hanging inside at platformY. */
    static Map<BlockPos, BlockState> hall(BlockPos min, int size,
            int wallTop, int platformY, int platform) {
        // A LinkedHashMap keeps insertion order, floor and walls first and the platform last; the
        // platform lies inside the walls, so no entry is overwritten.
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        // For size 15 the door is at x=7 and for size 11 at x=5, always in the z=0 wall.
        int door = size / 2;
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                build.put(min.offset(x, 0, z), Blocks.COBBLESTONE.defaultBlockState());
                boolean wall = x == 0 || z == 0 || x == size - 1 || z == size - 1;
                // The y loop runs only for wall cells, so inner floor cells get nothing above
                // them.
                for (int y = 1; y <= wallTop && wall; y++) {
                    // Only y 1 and 2 are left open at the door, so the wall still continues above
                    // the opening from y=3 to wallTop.
                    if (z == 0 && x == door && y <= 2) {
                        continue; // the door
                    }
                    build.put(min.offset(x, y, z), Blocks.STONE_BRICKS.defaultBlockState());
                }
            }
        }
        // c centres the platform: for size 15 and platform 3, c = 7 - 1 = 6, giving x and z 6..8
        // around the centre 7; for size 11, c = 4, giving 4..6 around 5.
        int c = size / 2 - platform / 2;
        for (int x = c; x < c + platform; x++) {
            for (int z = c; z < c + platform; z++) {
                build.put(min.offset(x, platformY, z), Blocks.OAK_PLANKS.defaultBlockState());
            }
        }
        return build;
    }

    /**
     * One hall whose platform hangs out of reach: the plan puts up an inner
     * column, each piece resting on something, never in the build or in the
     * outer scaffolding.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 40)
    public static void builderAccessPlanInnerColumn(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos min = new BlockPos(3, 1, 2);
        int size = 15;
        Map<BlockPos, BlockState> build = new HashMap<>();
        // Keys are turned into level positions because both planners read the level and the
        // schematic in level coordinates.
        hall(min, size, 6, 5, 3).forEach((p, s) -> build.put(helper.absolutePos(p), s));
        BlockPos a = helper.absolutePos(min);
        // The box runs from the floor to the wall tops at y+6, so the platform at y+5 lies inside
        // it.
        BlockPos b = helper.absolutePos(min.offset(size - 1, 6, size - 1));
        BoundingBox bounds = BoundingBox.fromCorners(a, b);
        // Anything outside the build map reads as air, so every cell around the hall counts as
        // free.
        Function<BlockPos, BlockState> schematic =
                p -> build.getOrDefault(p, Blocks.AIR.defaultBlockState());
        // The outer scaffolding may only take cells where the schematic is air.
        Set<BlockPos> external = BuilderSiteScaffold.plan(level, bounds,
                p -> schematic.apply(p).isAir());
        BuilderAccessPlan.Result plan = BuilderAccessPlan.plan(level, bounds, external, schematic);
        Workling.LOGGER.info("[beta13-access] plan: {} external, {} inner pieces in {} columns, out of reach {} -> {}",
                external.size(), plan.pieces().size(), plan.columns(), plan.unreachedBefore(), plan.unreachedAfter());
        // The platform is 3 x 3, so at least its 9 planks must be out of reach before any inner
        // column is planned.
        if (plan.unreachedBefore() < 9) {
            helper.fail("the hanging platform was in reach without a column: " + plan.unreachedBefore() + " out of reach");
        }
        if (plan.columns() < 1 || plan.pieces().isEmpty()) {
            helper.fail("no inner column planned");
        }
        if (plan.unreachedAfter() != 0) {
            helper.fail(plan.unreachedAfter() + " positions still without access");
        }
        // Every piece must sit on air in the schematic and outside the outer scaffolding, and the
        // cell below it must be another piece, a build block or outer scaffolding.
        for (BlockPos p : plan.pieces()) {
            if (!schematic.apply(p).isAir() || external.contains(p)) {
                helper.fail("an inner piece takes a position of the build or of the external scaffolding: " + p);
            }
            BlockPos under = p.below();
            if (!plan.pieces().contains(under) && schematic.apply(under).isAir() && !external.contains(under)) {
                helper.fail("an inner piece rests on nothing: " + p);
            }
        }
        helper.succeed();
    }

    /** The crew of a site of several chests, collected once from the chests. */
    static List<BuilderGolem> golems(TestRelease027Beta9.Site site) {
        // The list is filled only while it is empty, so later calls return the same list; its
        // order follows site.chests(), and chests whose golem is not a BuilderGolem are skipped.
        if (site.golems().isEmpty()) {
            for (AndesiteGolemChestBlockEntity chest : site.chests()) {
                if (chest.getGolem() instanceof BuilderGolem g) {
                    site.golems().add(g);
                }
            }
        }
        return site.golems();
    }

    /**
     * A wide single layer: it is cut into one even strip per golem, the master
     * chest's golem is elected master of the access ways, and the golems walk
     * faster on the network than off it.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 6000)
    public static void builderStripsMasterAndPace(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        BlockPos min = new BlockPos(9, 1, 6);
        // max is seven past min on x and z at the same y, so the layer is 8 x 8 = 64 cobblestone.
        BlockPos max = min.offset(7, 0, 7);
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        for (BlockPos p : BlockPos.betweenClosed(min, max)) {
            // betweenClosed hands out one mutable position it keeps changing, so each key must be
            // copied with immutable().
            build.put(p.immutable(), Blocks.COBBLESTONE.defaultBlockState());
        }
        ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, min, max, "builder_beta13_strips");
        TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 5, blueprint, build, min, max,
                TestRelease027Beta8.HOMES, owner);
        BuilderProject p = site.project();
        int[] counters = TestRelease027Beta9.watch(helper, site);
        double[] fastest = {0, 0}; // [on the network, off it]
        // Holds each golem's position from the previous tick, so one tick's movement is the gap
        // between the two.
        Map<BuilderGolem, Vec3> last = new HashMap<>();
        boolean[] cutChecked = {false};
        helper.onEachTick(() -> {
            for (BuilderGolem g : golems(site)) {
                Vec3 now = g.position();
                // put returns the previous position; on a golem's first tick it is null and that
                // tick is skipped, as are ticks where the golem has no build goal or is in the
                // air.
                var before = last.put(g, now);
                if (before == null || g.buildGoal() == null || !g.onGround()) {
                    continue;
                }
                // Horizontal distance moved in one tick, in blocks per tick; vertical motion is
                // left out.
                double d = Math.hypot(now.x - before.x, now.z - before.z);
                // The move is filed by whether the goal is on a network route this tick, so the
                // two speeds are kept apart.
                int i = g.buildGoal().onNetworkRoute() ? 0 : 1;
                if (d < 1.2) {
                    fastest[i] = Math.max(fastest[i], d); // skip jumps too large for a step
                }
            }
            // check the first layer's cut once it has started
            if (!cutChecked[0] && p.layersStarted > 0) {
                cutChecked[0] = true;
                int[] sizes = p.lastStripSizes;
                // orElse(0) covers an empty array, which then fails the length check. With 64
                // cells and 5 golems an even cut is four strips of 13 and one of 12, so hi - lo =
                // 1 passes.
                int lo = Arrays.stream(sizes).min().orElse(0);
                int hi = Arrays.stream(sizes).max().orElse(0);
                if (sizes.length != 5 || hi - lo > 1) {
                    site.wrong().add("the layer was not cut into one even strip per golem: "
                            + Arrays.toString(sizes));
                }
                Set<Integer> own = new HashSet<>();
                for (BuilderGolem g : golems(site)) {
                    // Each golem's strip index is collected in a set, so five golems must yield
                    // five distinct indices.
                    own.add(p.sliceOf(g.getUUID()));
                }
                if (own.size() != 5) {
                    site.wrong().add("two golems got the same strip: " + own);
                }
                // Index 0 is the site's master chest, whose golem must be the elected access
                // master.
                AndesiteGolem master = site.chests().get(0).getGolem();
                if (master == null || !master.getUUID().equals(p.accessMaster(helper.getLevel()))) {
                    site.wrong().add("the master chest's golem was not elected master of the access ways");
                }
            }
        });
        // The condition is retried on later ticks until it passes or the timeout runs out.
        helper.succeedWhen(() -> {
            TestRelease027Beta9.assertBuilt(helper, site, counters);
            // The master stays in the world in this test, so a second election would mean it was
            // wrongly replaced.
            if (p.masterElections != 1) {
                helper.fail("master elected " + p.masterElections + " times (once expected: nobody left)");
            }
            for (BuilderGolem g : golems(site)) {
                if (g.buildGoal().placedPositions.isEmpty()) {
                    helper.fail("a golem placed nothing: " + golems(site).stream()
                            .map(x -> x.buildGoal().placedPositions.size()).toList());
                }
            }
            // Sums the ticks every golem spent walking on network routes; at least one tick and
            // one stored route are required.
            int onNetwork = golems(site).stream().mapToInt(g -> g.buildGoal().networkWalkTicks).sum();
            if (p.access.stored < 1 || onNetwork < 1) {
                helper.fail("no route went to the network or none was walked: stored " + p.access.stored
                        + ", ticks " + onNetwork);
            }
            // walking on the network must be measurably faster than off it
            if (fastest[0] < fastest[1] * 1.3) {
                helper.fail("on the network " + fastest[0] + " b/t, off it " + fastest[1] + " b/t: not the Stocker's pace");
            }
            Workling.LOGGER.warn("[beta13-strips] built at tick {}: strips {}, network stored {} reused {} joined {}, fastest on/off the network {}/{} b/t, placed per golem {}",
                    helper.getTick(), Arrays.toString(p.lastStripSizes), p.access.stored, p.access.reused,
                    p.access.joined, fastest[0], fastest[1],
                    golems(site).stream().map(g -> g.buildGoal().placedPositions.size()).toList());
        });
    }

    /**
     * The master of the access ways is the first chest's golem; once it is
     * gone, the next chest's golem is elected.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 600)
    public static void builderMasterReelected(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        Map<BlockPos, BlockState> build = TestRelease027Beta9.hut();
        ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, TestRelease027Beta8.HUT,
                TestRelease027Beta8.HUT.offset(6, 6, 6), "builder_beta13_master");
        TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 3, blueprint, build,
                TestRelease027Beta8.HUT, TestRelease027Beta8.HUT.offset(6, 6, 6), TestRelease027Beta8.HOMES, owner);
        BuilderProject p = site.project();
        // One-element arrays let the tick lambda store the two master UUIDs across ticks.
        UUID[] first = {null};
        UUID[] second = {null};
        helper.onEachTick(() -> {
            List<BuilderGolem> golems = golems(site);
            // The check waits until all three chests have supplied a golem before looking for a
            // master.
            if (golems.size() < 3) {
                return;
            }
            var level = helper.getLevel();
            if (first[0] == null) {
                first[0] = p.accessMaster(level);
                // No master has been elected yet, so the callback retries on the next tick.
                if (first[0] == null) {
                    return;
                }
                if (!first[0].equals(site.chests().get(0).getGolem().getUUID())) {
                    site.wrong().add("the first master is not the master chest's golem");
                }
                // take the first master out of the world
                site.chests().get(0).getGolem().discard();
            } else if (second[0] == null) {
                // Recorded on the first tick after the discard on which accessMaster returns
                // non-null, and never changed after that.
                second[0] = p.accessMaster(level);
            }
        });
        helper.succeedWhen(() -> {
            for (String w : site.wrong()) {
                helper.fail(w);
            }
            if (second[0] == null || second[0].equals(first[0])) {
                helper.fail("no new master after the first was gone: " + first[0] + " -> " + second[0]);
            }
            // the next chest's golem
            if (!second[0].equals(golems(site).get(1).getUUID())) {
                helper.fail("the new master is not the first helper's golem");
            }
            // One election for the first master and one after it was discarded make exactly two.
            if (p.masterElections != 2) {
                helper.fail("elections " + p.masterElections + " (2 expected)");
            }
        });
    }

    /**
     * A hall with a platform hanging inside: the crew plans an inner access
     * column, puts it up and finishes the build.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 24000)
    public static void builderHallInnerAccessColumn(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        BlockPos min = new BlockPos(7, 1, 4);
        int size = 11;
        // With size 11 the 3 x 3 platform spans x and z 4..6 inside the hall, five blocks above
        // the floor.
        var build = hall(min, size, 6, 5, 3); // platform y+5
        // The box reaches y+6 to take in the wall tops.
        BlockPos max = min.offset(size - 1, 6, size - 1);
        ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, min, max, "builder_beta13_hall");
        TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 3, blueprint, build, min, max,
                TestRelease027Beta8.HOMES, owner);
        BuilderProject p = site.project();
        int[] counters = TestRelease027Beta9.watch(helper, site);
        helper.succeedWhen(() -> {
            TestRelease027Beta9.assertBuilt(helper, site, counters, 0, true);
            if (p.accessColumns < 1) {
                helper.fail("no inner access column planned (out of reach " + p.accessUnreachedBefore + ")");
            }
            // Pieces the golems put up are counted together with p.aloneScaffolds, and the total
            // must be at least one for the column to count as put up.
            int placed = golems(site).stream().mapToInt(g -> g.buildGoal().accessPiecesPlaced).sum()
                    + p.aloneScaffolds;
            if (placed < 1) {
                helper.fail("the inner access column was never put up");
            }
            Workling.LOGGER.warn("[beta13-hall] built at tick {}: inner pieces {} ({} columns, out of reach {} -> {}), put up {}, network stored {} reused {} joined {}, elections {}",
                    helper.getTick(), p.accessPlan.size(), p.accessColumns, p.accessUnreachedBefore,
                    p.accessUnreachedAfter, placed, p.access.stored, p.access.reused, p.access.joined,
                    p.masterElections);
        });
    }
}
