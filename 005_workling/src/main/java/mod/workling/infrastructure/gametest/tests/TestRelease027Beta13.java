/*
 * Game tests that turn a builder site into a house already under way, then let builder golems
 * finish it while recording regressions each tick. Each house test creates a Run and, if asked, a
 * moat. At tick 4 underWay clears trees, places the lower layers, misplaces some blocks and sets
 * up old scaffolding. At tick 7 asSaved sets the rest counter and checklist and moves some golems
 * onto that scaffolding. From tick 10 a Watch tracks phase drops, total changes, broken blocks and
 * stalls for the final check. The away-and-back test toggles r.force to send the player away and
 * back, and the last test checks BuilderProject.sameBlock on hand-picked state pairs.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.workling.AllBlocks;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderDiagnostics;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderSiteScaffold;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Regression tests for builders that take over a house already under way, also across water and with
 * the player going away and coming back.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta13 {

    /** Ticks without progress before a test fails. */
    static final int WINDOW_TICKS = 600;
    static final int LAYERS_DONE = 2;
    /** How high above the site's floor the old scaffolding reaches. */
    static final int OLD_SCAFFOLD_HEIGHT = 4;
    /** Trips away from the site at most. */
    static final int TRIPS = 3;
    /** Steps done from afar after which the player comes back. */
    static final int AWAY_STEPS = 60;
    /** Longest time away in ticks. */
    static final int AWAY_MAX_TICKS = 1200;

    /**
     * A fingerprint of the project's progress; it changes whenever something gets placed, cleared,
     * felled or scaffolded.
     */
    static long progress(TestRelease027Beta11.Run r, BuilderProject pr) {
        // Each counter gets its own large weight, so a change in any one moves the sum; placing
        // one block adds 1000003 and clearing one adds 7919.
        long sig = pr.placed * 1000003L
                + pr.clearedCount * 7919L
                + pr.treesFelled * 104729L
                + pr.aloneCleared * 31L
                + pr.aloneFelled * 131L
                + pr.alonePlaced * 17L;
        // Scaffold pieces are weighted by 1009 each, so taking scaffolding down also changes the
        // sum, just as putting it up does.
        for (AndesiteGolemChestBlockEntity c : r.chests()) sig += c.builder().scaffolds.size() * 1009L;
        for (BuilderGolem g : r.golemsNow()) {
            // A golem with no build goal adds nothing, so the sum stays defined while goals are
            // missing.
            if (g.buildGoal() != null) {
                sig += g.buildGoal().plantsCleared * 37L + g.buildGoal().scaffoldsPlaced * 137L
                                + g.buildGoal().placedPositions.size() * 3L;
            }
        }
        return sig;
    }

    /**
     * Watches the house tick by tick: the phase going back, the total changing, blocks that were right
     * getting broken, and stretches without progress.
     */
    static final class Watch {
        final TestRelease027Beta11.Run r;
        final String tag;
        long lastSig;
        /**
         * A value of -1 means no reading has been taken yet, so the first tick always sets a
         * baseline.
         */
        long lastAt = -1;
        /**
         * This is the longest gap in ticks between progress readings, reported by summary().
         */
        int longest;
        /**
         * phaseMax is the highest phase seen so far, and phaseBack counts drops below it.
         * totalFirst stays -1 until a positive toPlace is seen, and totalChanges counts later
         * values that differ from it.
         */
        int phaseMax, phaseBack, totalFirst = -1, totalChanges;
        int broken;
        /**
         * Only the first event of each kind is described here, because each counter is compared to
         * 0 before it is incremented.
         */
        String firstBroken = "", firstBack = "", firstTotal = "";
        /**
         * This holds house positions whose block currently matches the plan; a broken block counts
         * only when it leaves this set.
         */
        final Set<BlockPos> right = new HashSet<>();
        boolean started;

        /**
         * The constructor registers a per-tick callback on the helper, and nothing is checked
         * before tick from.
         */
        Watch(TestRelease027Beta11.Run r, String tag, int from) {
            this.r = r;
            this.tag = tag;
            WorklingGameTestHelper h = r.helper;
            h.onEachTick(() -> {
                BuilderProject pr = r.project();
                long tick = h.getTick();
                if (pr == null || tick < from) return;
                // While the printer is not loaded there is nothing to compare, unless placement is
                // already finished.
                if (!pr.printer.isLoaded() && !pr.placementDone) return;
                ServerLevel level = h.getLevel();
                // The first active tick records the blocks that already match, so blocks placed by
                // underWay count as right from then on.
                if (!started) {
                    started = true;
                    for (Map.Entry<BlockPos, BlockState> e : r.house.entrySet()) {
                        if (h.getBlockState(e.getKey()).is(e.getValue().getBlock())) right.add(e.getKey());
                    }
                }
                // Working alone with the site unloaded, the blocks can't be checked.
                if (pr.alone && !level.isLoaded(h.absolutePos(TestRelease027Beta11.MIN))) ;
                else for (Map.Entry<BlockPos, BlockState> e : r.house.entrySet()) {
                    // Only the block type is compared, not the full state, so a block that merely
                    // changes shape is not treated as broken.
                    boolean now = h.getBlockState(e.getKey()).is(e.getValue().getBlock());
                    // A position counts as broken only when it leaves right. It is added back once
                    // it matches again, so a later break counts again.
                    if (!now && right.remove(e.getKey())) {
                        if (broken++ == 0) firstBroken = e.getKey() + " (" + e.getValue().getBlock()
                                                        + ") at tick " + tick + r.state();
                    } else if (now) right.add(e.getKey());
                }
                // After placement is done, only broken blocks are still watched; phase, total and
                // stall checks stop.
                if (pr.placementDone) return;

                int phase = pr.phase(level);
                // If the phase goes 3 -> 2, phaseBack becomes 1 and the message records that first
                // drop.
                if (phase < phaseMax && phaseBack++ == 0) {
                    firstBack = "phase " + phaseMax + " -> " + phase + " at tick " + tick + r.state();
                }
                phaseMax = Math.max(phaseMax, phase);
                // A toPlace of zero is ignored both as the first total and as a change.
                if (totalFirst < 0 && pr.toPlace > 0) totalFirst = pr.toPlace;
                else if (pr.toPlace > 0 && pr.toPlace != totalFirst && totalChanges++ == 0) {
                    firstTotal = "total " + totalFirst + " -> " + pr.toPlace + " at tick " + tick;
                }

                long sig = TestRelease027Beta13.progress(r, pr);
                // A resting, stopped or unattended builder doesn't count as stalled.
                boolean waiting = pr.resting() || !pr.running() || pr.alone;
                // While the builder is waiting, lastAt moves with the clock, so time spent resting
                // or unattended never adds to a stall.
                if (sig != lastSig || lastAt < 0 || waiting) {
                    lastSig = sig;
                    lastAt = tick;
                }
                longest = Math.max(longest, (int) (tick - lastAt));

                // The state is logged every 400 ticks, and full diagnostics are also logged when a
                // gap reaches 300 ticks, half of WINDOW_TICKS.
                if (tick % 400 == 0 || tick - lastAt == WINDOW_TICKS / 2) {
                    Workling.LOGGER.info("[beta13-{}] tick {}{}", tag, tick, r.state());
                    if (tick - lastAt == WINDOW_TICKS / 2) {
                        for (String line : BuilderDiagnostics.lines(level, pr)) {
                            Workling.LOGGER.info("[beta13-{}] {}", tag, line);
                        }
                    }
                }
                // The test fails once 601 ticks pass without a new fingerprint while the builder
                // is not waiting.
                if (tick - lastAt > WINDOW_TICKS) {
                    for (String line : BuilderDiagnostics.lines(level, pr)) {
                        Workling.LOGGER.warn("[beta13-{}] STALL {}", tag, line);
                    }
                    h.fail("no progress for " + (tick - lastAt) + " ticks with the player near" + r.state());
                }
            });
        }

        /**
         * Called from the success check, this fails on the first broken rule in this order: phase
         * going back, total changing, then right blocks broken.
         */
        void assertKept() {
            WorklingGameTestHelper h = r.helper;
            if (phaseBack > 0) h.fail("the phase went back " + phaseBack + " times, first " + firstBack);
            if (totalChanges > 0) h.fail("the total changed " + totalChanges
                                            + " times, first " + firstTotal);
            if (broken > 0) h.fail(broken + " blocks of the house that were right got broken"
                                    + ", first " + firstBroken);
        }

        String summary() {
            return "longest window without progress " + longest + " ticks, phase back " + phaseBack
                        + ", total " + totalFirst + " (changes " + totalChanges + ")"
                        + ", right blocks broken " + broken;
        }
    }

    /**
     * Sets the site up as a build under way: trees gone, the lowest layers and half of the third
     * standing, some blocks out of place and old scaffolding around. Returns the blocks standing.
     */
    static int underWay(TestRelease027Beta11.Run r) {
        WorklingGameTestHelper h = r.helper;
        ServerLevel level = h.getLevel();
        BuilderProject pr = r.project();
        BoundingBox wb = pr.printer.getWorldBounds();
        // The world bounds are converted to test-relative coordinates so they match the house keys
        // and the helper calls.
        BlockPos lo = h.relativePos(new BlockPos(wb.minX(), wb.minY(), wb.minZ()));
        BlockPos hi = h.relativePos(new BlockPos(wb.maxX(), wb.maxY(), wb.maxZ()));
        // This clears logs and leaves from one block outside the footprint up to 24 blocks above
        // its top.
        for (BlockPos c : BlockPos.betweenClosed(lo.offset(-1, 0, -1), hi.offset(1, 24, 1))) {
            BlockState s = h.getBlockState(c);
            if (s.is(BlockTags.LOGS) || s.is(BlockTags.LEAVES)) h.setBlock(c, Blocks.AIR);
        }
        int placed = 0;
        for (Map.Entry<BlockPos, BlockState> e : r.house.entrySet()) {
            int dy = e.getKey().getY() - lo.getY();
            BlockPos p = e.getKey();
            // Layers dy 0 and 1 are kept whole; on dy 2 only positions with an even x+z are
            // placed. For example, (3, y, 5) is placed and (3, y, 4) is skipped.
            if (dy >= 2 && !(dy == 2 && (p.getX() + p.getZ()) % 2 == 0)) continue;
            h.setBlock(p, e.getValue());
            placed++;
        }
        int wrong = 0;
        for (Map.Entry<BlockPos, BlockState> e : r.house.entrySet()) {
            BlockPos p = e.getKey();
            int dy = p.getY() - lo.getY();
            // Misplaced blocks go only on layers dy 3 and 4, which the loop above left empty, so
            // they never overwrite a placed block.
            if (dy <= 2 || dy > 4) continue;
            // A position qualifies when 7x+3z is a multiple of 11 (x=1, z=5 gives 22), with at
            // most 8 such blocks.
            if ((p.getX() * 7 + p.getZ() * 3) % 11 != 0 || wrong >= 8) continue;
            h.setBlock(p, wrong % 2 == 0 ? Blocks.DIRT.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState());
            wrong++;
        }
        BlockState scaffold = AllBlocks.BUILDER_SCAFFOLD.getDefaultState();
        int old = 0;
        // The plan works in absolute coordinates and treats positions the schematic leaves as air
        // as free for scaffolding.
        for (BlockPos p : BuilderSiteScaffold.plan(level, wb,
                abs -> pr.printer.schematicStateAt(abs).isAir())) {
            // Only pieces up to 4 above the floor are kept, every position where x+z is a multiple
            // of 3 is left out, and only replaceable spots are used, so house blocks stay.
            // floorMod keeps the test right for negative coordinates.
            if (p.getY() <= wb.minY() + 4 && Math.floorMod(p.getX() + p.getZ(), 3) != 0
                        && level.getBlockState(p).canBeReplaced()) {
                // The scaffold state is first shaped by its neighbours so it joins them. Flag 3
                // both updates neighbours and sends the change to clients.
                level.setBlock(p, Block.updateFromNeighbourShapes(scaffold, level, p), 3);
                old++;
            }
        }
        // One column of scaffolding inside the house, at the first free spot.
        for (BlockPos c : BlockPos.betweenClosed(lo.offset(2, 0, 2), hi.offset(-2, 0, -2))) {
            // This runs only if outer scaffolding was placed. immutable() is needed because
            // betweenClosed reuses one mutable position, which would not match the map keys.
            if (old > 0 && !r.house.containsKey(c.immutable()) && h.getBlockState(c).isAir()) {
                // Up to three pieces are stacked, each only where the schematic wants air and the
                // world block can be replaced.
                for (int y = 0; y < 3; y++) {
                    BlockPos abs = h.absolutePos(c.above(y));
                    if (pr.printer.schematicStateAt(abs).isAir()
                                && level.getBlockState(abs).canBeReplaced()) {
                        level.setBlock(abs, Block.updateFromNeighbourShapes(scaffold, level, abs), 3);
                    }
                }
                // The scan stops after the first column even if some of its pieces could not be
                // placed.
                break;
            }
        }
        Workling.LOGGER.info("[beta13-{}] under way: {} blocks standing, {} out of place, {} pieces of old scaffolding",
                r.tag, placed, wrong, old);
        // The count covers only correct blocks; the misplaced ones sit on layers this count never
        // touched.
        return placed;
    }

    /**
     * Puts the project into the state of a saved world: the rest counter as it was, the checklist
     * updated and some golems standing on the old scaffolding.
     */
    static void asSaved(TestRelease027Beta11.Run r, int standing) {
        WorklingGameTestHelper h = r.helper;
        ServerLevel level = h.getLevel();
        BuilderProject pr = r.project();
        // The rest counter is set to the standing count modulo 2500; for example, 2600 standing
        // gives 100.
        pr.sinceRest = standing % 2500;
        pr.updateChecklist(level);
        BoundingBox b = pr.printer.getWorldBounds();
        int n = 0;
        for (BuilderGolem g : r.golemsNow()) {
            // Only the second and fourth golems in golemsNow order are moved, so a single builder
            // is never moved.
            if (n == 1 || n == 3) {
                // The scan covers a ring two blocks beyond the footprint, from 1 to
                // OLD_SCAFFOLD_HEIGHT above the floor.
                for (BlockPos c : BlockPos.betweenClosed(b.minX() - 2, b.minY() + 1, b.minZ() - 2,
                        b.maxX() + 2, b.minY() + OLD_SCAFFOLD_HEIGHT, b.maxZ() + 2)) {
                    // A spot needs a scaffold with two air blocks above it so the golem fits.
                    // Adding n to the sum sends the two golems to different spots.
                    if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(c))
                                && level.getBlockState(c.above()).isAir()
                                && level.getBlockState(c.above(2)).isAir()
                                && (c.getX() + c.getZ() + n) % 5 == 0) {
                        // The golem is placed at the centre of the block, standing on top of the
                        // scaffold.
                        g.teleportTo(c.getX() + 0.5, c.getY() + 1, c.getZ() + 0.5);
                        // Only the first matching spot is used; if none is found, the golem stays
                        // where it is.
                        break;
                    }
                }
            }
            n++;
        }
    }

    /**
     * Water along the far sides of the site and a glass wall along the near ones.
     */
    static void moat(WorklingGameTestHelper h) {
        // Coordinates are relative, covering -1..14 on both axes around the site.
        for (int x = -1; x <= 14; x++) for (int z = -1; z <= 14; z++) {
            // Rows with x or z of 11 and above become water, while x or z of -1 becomes glass
            // unless it is already water.
            boolean water = x >= 11 || z >= 11;
            boolean wall = !water && (x == -1 || z == -1);
            if (water || wall) {
                // A stone floor at y=-3 holds the water and the glass in place.
                h.setBlock(new BlockPos(x, -3, z), Blocks.STONE.defaultBlockState());
                for (int y = -2; y <= 6; y++) {
                    // Glass reaches y=4 with air above it, and water fills up to y=0 with air from
                    // y=1 to y=6.
                    h.setBlock(new BlockPos(x, y, z), wall
                            ? (y <= 4 ? Blocks.GLASS.defaultBlockState() : Blocks.AIR.defaultBlockState())
                            : (y <= 0 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState()));
                }
            }
        }
        // Where the near sides cross the water rows, glass is set from y=1 to y=4 above the water
        // to close the ends of the wall.
        for (int i = 11; i <= 14; i++) for (int y = 1; y <= 4; y++) {
            h.setBlock(new BlockPos(-1, y, i), Blocks.GLASS.defaultBlockState());
            h.setBlock(new BlockPos(i, y, -1), Blocks.GLASS.defaultBlockState());
        }
    }

    /**
     * The medium house is 13 wide, 9 high and 13 deep, starting at MIN, so the blueprint spans MIN
     * to MIN+(12,8,12) inclusive.
     */
    static ItemStack medium(WorklingGameTestHelper h, String tag) {
        BlockPos lo = TestRelease027Beta11.MIN;
        int w = 13;
        int sz = 9;
        Map<BlockPos, BlockState> blocks = TestRelease027Beta10.mediumHouse(lo, w, sz);
        return TestRelease027Beta9.blueprint(h, blocks, lo, lo.offset(w - 1, sz - 1, w - 1),
                "builder_beta13_" + tag);
    }

    /**
     * Builds a house that is already under way to the end, watched all the way.
     */
    static void underWayToTheEnd(WorklingGameTestHelper h, int n, String tag,
                                        boolean blueprint, boolean water) {
        // When there is no blueprint, the Run gets null and builds its default house.
        TestRelease027Beta11.Run r = new TestRelease027Beta11.Run(h, n, "b13-" + tag, true,
                blueprint ? medium(h, tag) : null, TestRelease027Beta11.HOMES);
        if (water) moat(h);
        // This one-element array lets the delayed lambda hand its count to the next step.
        int[] standing = {-1};
        h.runAfterDelay(4, () -> standing[0] = underWay(r));
        // asSaved runs three ticks after underWay so it sees the site already set up, and the
        // Watch starts at tick 10, after both.
        h.runAfterDelay(7, () -> asSaved(r, standing[0]));
        Watch watch = new Watch(r, tag, 10);
        // This check is retried until it passes; any fail inside it means not finished yet or a
        // recorded rule broken.
        h.succeedWhen(() -> {
            watch.assertKept();
            r.assertFinished();
            TestRelease027Beta9.assertSiteClear(h, r.siteNow());
            BuilderProject pr = r.project();
            if (pr.watchdogFired > 0) h.fail("the watchdog had to step in " + pr.watchdogFired
                                                + " times");
            // The release step runs only after every check has passed.
            r.release.run();
            Workling.LOGGER.warn("[beta13-{}] {} blocks ({} standing at the start) finished at tick {}"
                            + " with {} golems: {}, trees {}, edge teleports {}, placed per golem {}",
                    tag, r.house.size(), standing[0], h.getTick(), n, watch.summary(), pr.treesFelled,
                    r.golemsNow().stream().mapToInt(g -> g.buildGoal().edgeTeleports).sum(),
                    r.golemsNow().stream().map(g -> g.buildGoal().placedPositions.size()).toList());
        });
    }

    /**
     * All six tests share this body and vary only the golem count, the blueprint and the moat.
     */
    @GameTest(template = "builder_site", timeoutTicks = 30000, isolatedRange = 2795)
    public static void houseUnderWaySevenBuildersAcrossWater(WorklingGameTestHelper h) {
        underWayToTheEnd(h, 7, "house7moat", false, true);
    }

    @GameTest(template = "builder_site", timeoutTicks = 30000, isolatedRange = 2795)
    public static void houseUnderWayFiveBuilders(WorklingGameTestHelper h) {
        underWayToTheEnd(h, 5, "house5", false, false);
    }

    @GameTest(template = "builder_site", timeoutTicks = 30000, isolatedRange = 2795)
    public static void houseUnderWayThreeBuildersAcrossWater(WorklingGameTestHelper h) {
        underWayToTheEnd(h, 3, "house3moat", false, true);
    }

    /**
     * A single builder gets 45000 ticks instead of 30000.
     */
    @GameTest(template = "builder_site", timeoutTicks = 45000, isolatedRange = 2795)
    public static void houseUnderWayOneBuilder(WorklingGameTestHelper h) {
        underWayToTheEnd(h, 1, "house1", false, false);
    }

    /**
     * Medium-house runs get 40000 ticks.
     */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = 2795)
    public static void mediumUnderWaySevenBuilders(WorklingGameTestHelper h) {
        underWayToTheEnd(h, 7, "medium7", true, false);
    }

    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = 2795)
    public static void mediumUnderWayThreeBuildersAcrossWater(WorklingGameTestHelper h) {
        underWayToTheEnd(h, 3, "medium3moat", true, true);
    }

    /**
     * The player goes away from a house under way and comes back several times; the builder must
     * carry on from afar and not lose its phase or its scaffolding.
     */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = 2795)
    public static void houseAwayAndBackAcrossWater(WorklingGameTestHelper h) {
        String tag = "awayback7";
        TestRelease027Beta11.Run r = new TestRelease027Beta11.Run(h, 7, "b13-" + tag, true, null,
                TestRelease027Beta11.HOMES);
        moat(h);
        int[] standing = {-1};
        h.runAfterDelay(4, () -> standing[0] = underWay(r));
        h.runAfterDelay(7, () -> asSaved(r, standing[0]));
        Watch watch = new Watch(r, tag, 10);
        // Single-element arrays hold the trip state the tick lambda must change. awayAt is -1
        // while the player is present.
        int[] trips = {0};
        int[] phaseAway = {0};
        int[] backAt = {-1};
        int[] byGolemsAtBack = {0};
        long[] awayAt = {-1};
        long[] stepsAt = {0};
        List<String> back = new ArrayList<>();
        h.onEachTick(() -> {
            BuilderProject pr = r.project();
            long tick = h.getTick();
            // The return check below needs a project, so when it is null this still ends a trip
            // after AWAY_MAX_TICKS.
            if (awayAt[0] >= 0 && pr == null && tick - awayAt[0] >= AWAY_MAX_TICKS) r.force(true);
            // Nothing happens before tick 20, and once placement is done only a trip still under
            // way is handled.
            if (pr == null || tick < 20 || (pr.placementDone && awayAt[0] < 0)) return;
            ServerLevel level = h.getLevel();
            // Work done with the builder alone is the total of its placed, cleared, felled and
            // scaffolded counters.
            long steps = pr.alonePlaced + pr.aloneCleared + pr.aloneFelled + pr.aloneScaffolds;
            // The first trip starts at tick 60 and each later one 400 ticks after the last return,
            // for up to TRIPS trips.
            if (awayAt[0] < 0 && trips[0] < TRIPS && (trips[0] == 0
                                        ? tick >= 60 : tick >= backAt[0] + 400)) {
                awayAt[0] = tick;
                phaseAway[0] = pr.phase(level);
                stepsAt[0] = steps;
                // force(false) starts a trip and force(true) ends it. The phase and step count are
                // saved first so they can be compared on return.
                r.force(false);
                Workling.LOGGER.info("[beta13-{}] away #{} at tick {} (phase {}){}",
                        tag, trips[0] + 1, tick, phaseAway[0], r.state());
            }
            // A trip ends after 60 steps done alone, after 1200 ticks, or once the build reports
            // done or "finished".
            if (awayAt[0] >= 0 && ((pr.alone && steps - stepsAt[0] >= AWAY_STEPS)
                        || tick - awayAt[0] >= AWAY_MAX_TICKS
                        || pr.placementDone || "finished".equals(pr.statusMsg))) {
                r.force(true);
                trips[0]++;
                awayAt[0] = -1;
                backAt[0] = (int) tick;
                int phase = pr.phase(level);
                // A lower phase on return is added to r.wrong instead of failing at once.
                if (phase < phaseAway[0]) {
                    r.wrong.add("back #" + trips[0] + " in phase " + phase
                                        + ", away in " + phaseAway[0]);
                }
                // This records the total placed by all golems at return, the baseline for the
                // check 600 ticks later.
                byGolemsAtBack[0] = r.golemsNow().stream().mapToInt(g -> g.buildGoal() == null ? 0
                                : g.buildGoal().placedPositions.size()).sum();
                int missing = 0;
                // If the printer is not loaded, the layer falls back to 0. Planned scaffold
                // positions up to one above the current target layer that hold no scaffold count
                // as missing.
                int layer = pr.printer.isLoaded() ? pr.printer.getCurrentTarget().getY() : 0;
                for (BlockPos p : pr.sitePlan) {
                    if (p.getY() <= layer + 1 && !AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(p))) {
                        missing++;
                    }
                }
                back.add("#" + trips[0] + " at " + tick + ": phase " + phase
                                + ", scaffolding planned " + pr.sitePlan.size()
                                + ", missing up to the layer " + missing
                                + ", from afar " + (steps - stepsAt[0]));
                // In phase 3 all scaffolding up to the layer is expected to stand on return.
                if (phase == 3 && missing > 0) {
                    r.wrong.add("back #" + trips[0] + " in phase 3 with " + missing
                                        + " pieces of scaffolding missing up to the layer");
                }
                Workling.LOGGER.info("[beta13-{}] back {}", tag, back.get(back.size() - 1));
            }
            // Exactly WINDOW_TICKS after a return, if no new trip has started and the phase is 3,
            // the golems must have placed something.
            if (backAt[0] >= 0 && awayAt[0] < 0 && tick == backAt[0] + WINDOW_TICKS
                        && pr.phase(level) == 3) {
                int now = r.golemsNow().stream().mapToInt(g -> g.buildGoal() == null ? 0
                                : g.buildGoal().placedPositions.size()).sum();
                if (now == byGolemsAtBack[0]) {
                    r.wrong.add("back at " + backAt[0] + " the golems placed nothing in "
                                        + WINDOW_TICKS + " ticks" + r.state());
                }
            }
        });
        h.succeedWhen(() -> {
            // At least two trips are required; a third may not happen if the build finishes first.
            if (trips[0] < 2) h.fail("only " + trips[0] + " trips away" + r.state());
            watch.assertKept();
            r.assertFinished();
            TestRelease027Beta9.assertSiteClear(h, r.siteNow());
            BuilderProject pr = r.project();
            if (pr.watchdogFired > 0) h.fail("the watchdog had to step in " + pr.watchdogFired
                                                + " times");
            r.release.run();
            Workling.LOGGER.warn("[beta13-{}] {} blocks finished at tick {}: {}, trips {}"
                            + ", scaffolding from afar {}, edge teleports {}",
                    tag, r.house.size(), h.getTick(), watch.summary(), back,
                    pr.aloneScaffolds, r.golemsNow().stream().mapToInt(g -> g.buildGoal().edgeTeleports).sum());
        });
    }

    /**
     * Which block states count as the block in place: neighbour-driven shapes do, other facings,
     * slab types, air and other blocks don't.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 100)
    public static void builderSameBlockStays(WorklingGameTestHelper h) {
        BlockState fence = Blocks.OAK_FENCE.defaultBlockState();
        BlockState stairs = Blocks.OAK_STAIRS.defaultBlockState();
        List<String> wrongs = new ArrayList<>();
        // Joining a side changes a fence's state, but it must still count as the same block.
        if (!BuilderProject.sameBlock(fence, fence.setValue(FenceBlock.NORTH, true))) {
            wrongs.add("a fence with a side joined is not the same fence");
        }
        if (!BuilderProject.sameBlock(stairs, stairs.setValue(StairBlock.SHAPE, StairsShape.INNER_LEFT))) {
            wrongs.add("a stair turned into a corner by its neighbour is not the same stair");
        }
        // A different facing or slab type must not count as the same block.
        if (BuilderProject.sameBlock(stairs, stairs.setValue(StairBlock.FACING, Direction.EAST))) {
            wrongs.add("a stair facing elsewhere counts as the same");
        }
        if (BuilderProject.sameBlock(Blocks.OAK_SLAB.defaultBlockState(),
                Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP))) {
            wrongs.add("a top slab counts as a bottom one");
        }
        // Air must never count as a block in place, even when compared with air.
        if (BuilderProject.sameBlock(Blocks.AIR.defaultBlockState(), Blocks.AIR.defaultBlockState())) {
            wrongs.add("air counts as a block in place");
        }
        if (BuilderProject.sameBlock(fence, Blocks.SPRUCE_FENCE.defaultBlockState())) {
            wrongs.add("another fence counts as the same");
        }
        // The pairs are checked once at setup, and the test fails on the first wrong result.
        h.succeedWhen(() -> {
            for (String w : wrongs) h.fail(w);
        });
    }
}
