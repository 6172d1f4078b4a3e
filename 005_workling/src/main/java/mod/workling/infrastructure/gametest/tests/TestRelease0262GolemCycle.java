/*
 * Game tests that push golems through rapid world-clock changes and check that each one settles
 * into its expected day or night state. The two long tests build a floor, spawn golems that are
 * linked to chests through golemAt, and schedule clock jumps with runAtTickTime. A per-tick
 * handler discards hostile mobs and counts state changes, and after a quiet window check compares
 * each golem against an Expect value. Lambdas share mutable state through single-element arrays,
 * and every exit path of the long tests puts the clock back and releases the forced chunks. The
 * last test calls the day/night rule functions directly on sample times.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AbyssalWaterArea;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemRestCycle;
import mod.workling.content.equipment.andesiteGolem.NautilusAbyssalGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemRules;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolemRules;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolemRules;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Regression tests for the golem rest cycle: after quick day/night switches every golem settles
 * into its expected day and night state and stops switching, the aquatic golem does not loop
 * between water and chest, and all day/night rules agree on one definition of night.
 */
@GameTestGroup(path = "regressions")
public class TestRelease0262GolemCycle {

    /**
     * Clock tick values. By the rule the last test asserts, night runs from 12500 to 23499 within
     * each 24000-tick day, so 1000 is day and 13000 is night.
     */
    private static final long DAY = 1000L;
    private static final long NIGHT = 13000L;

    /**
     * Writes the total tick count of the overworld clock, looked up in the registry; orElseThrow
     * throws if that clock is not registered.
     */
    private static void setClock(WorklingGameTestHelper helper, long time) {
        ServerLevel level = helper.getLevel();
        level.clockManager().setTotalTicks(
            level.registryAccess().get(WorldClocks.OVERWORLD).orElseThrow(), time);
    }

    /**
     * Forces every chunk covering the given relative range; the returned runnable releases the
     * chunks that were newly forced.
     */
    private static Runnable forceChunks(WorklingGameTestHelper helper, BlockPos fromRel, BlockPos toRel) {
        // Block positions are converted to chunk coordinates with an arithmetic shift, which
        // floors negative values: x = -8 becomes chunk -1 and x = 64 becomes chunk 4.
        ServerLevel level = helper.getLevel();
        BlockPos a = helper.absolutePos(fromRel);
        BlockPos b = helper.absolutePos(toRel);
        int x0 = Math.min(a.getX(), b.getX()) >> 4;
        int x1 = Math.max(a.getX(), b.getX()) >> 4;
        int z0 = Math.min(a.getZ(), b.getZ()) >> 4;
        int z1 = Math.max(a.getZ(), b.getZ()) >> 4;
        java.util.List<long[]> forced = new java.util.ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Only chunks that setChunkForced reports as newly forced are recorded, so the
                // release leaves alone chunks that were already forced before the test.
                if (level.setChunkForced(x, z, true)) forced.add(new long[]{x, z});
            }
        }
        // Runs later, on the test's exit paths, and unforces exactly the recorded chunks.
        return () -> forced.forEach(c -> level.setChunkForced((int) c[0], (int) c[1], false));
    }

    /**
     * AWAKE also requires the rest cycle to be in its AWAKE phase; ASLEEP_ON_CHEST uses
     * isOnOwnChest; ASLEEP_NEAR_CHEST accepts any sleeping position within 2.5 blocks of the chest
     * top; ASLEEP_ANYWHERE only requires sleep.
     */
    private enum Expect { AWAKE, ASLEEP_ON_CHEST, ASLEEP_NEAR_CHEST, ASLEEP_ANYWHERE }

    /**
     * The home position is relative to the test, and it is converted with absolutePos wherever it
     * is compared to the golem's world position.
     */
    private record Case(String name, AndesiteGolem golem, BlockPos home, Expect day, Expect night) {}

    /**
     * The chest block is placed first because the block entity must exist before it can be
     * fetched, and the cast throws if the block at home has another block entity type.
     */
    private static <T extends AndesiteGolem> T golemAt(
        WorklingGameTestHelper helper, EntityType<T> type, BlockState chestState,
        BlockPos home, BlockPos start, ItemStack... personal) {
        helper.setBlock(home, chestState);
        T golem = helper.spawn(type, start, EntitySpawnReason.TRIGGERED);
        // The golem is linked in both directions: it gets the chest's absolute position, and the
        // chest records the golem's UUID.
        golem.setChest(helper.absolutePos(home));
        AndesiteGolemChestBlockEntity chest =
            (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        chest.linkGolem(golem.getUUID());
        for (ItemStack stack : personal) chest.insertPersonal(stack);
        return golem;
    }

    /**
     * Returns an empty string when the golem matches the expectation; otherwise it returns a
     * newline-prefixed diagnostic, so callers can append results and test the builder with
     * isEmpty.
     */
    private static String check(WorklingGameTestHelper helper, Case c, Expect expect) {
        AndesiteGolem g = c.golem();
        boolean ok = switch (expect) {
            case AWAKE -> g.isAlive() && !g.isRemoved()
                && !g.isAsleep() && g.restCycle().phase() == GolemRestCycle.Phase.AWAKE;
            case ASLEEP_ON_CHEST -> g.isAlive() && !g.isRemoved() && g.isAsleep() && g.isOnOwnChest();
            case ASLEEP_NEAR_CHEST -> g.isAlive() && !g.isRemoved() && g.isAsleep()
                && g.position().distanceTo(AndesiteGolem.chestTop(helper.absolutePos(c.home()))) < 2.5;
            case ASLEEP_ANYWHERE -> g.isAlive() && !g.isRemoved() && g.isAsleep();
        };
        // The distance to the chest top is computed for every call because the diagnostic reports
        // it whichever expectation failed.
        double toTop = g.position().distanceTo(AndesiteGolem.chestTop(helper.absolutePos(c.home())));
        // The diagnostic lists only the goals that are running, which shows what the golem was
        // doing when the check failed.
        return ok ? "" : "\n " + c.name() + " expected " + expect
            + ": asleep=" + g.isAsleep() + " onChest=" + g.isOnOwnChest()
            + " toChestTop=" + String.format("%.2f", toTop)
            + " phase=" + g.restCycle().phase()
            + " wantsRest=" + g.wantsRest()
            + " night=" + g.restCycle().isNight()
            + " alive=" + g.isAlive()
            + " goals=" + g.goalSelector.getAvailableGoals().stream()
            .filter(w -> w.isRunning())
            .map(w -> w.getGoal().getClass().getSimpleName()).toList();
    }

    /**
     * The timeout of 1400 ticks leaves room after the final check, which runs at tick 1300.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 1400, isolatedRange = 2621)
    public static void everyLandGolemSettlesAfterQuickDayNightSwitches(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The starting clock value is saved so that every exit can restore it.
        long before = level.getOverworldClockTime();

        // A stone floor with clear air above it, large enough for every golem's roaming range.
        java.lang.Runnable release = forceChunks(helper,
            new BlockPos(-8, 0, -28), new BlockPos(64, 0, 16));
        // The floor covers x from -6 to 62 and z from -26 to 14, inside the forced range of -8 to
        // 64 and -28 to 16, and three layers of air above it clear any leftover template blocks.
        for (int x = -6; x <= 62; x++) {
            for (int z = -26; z <= 14; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
                for (int y = 1; y <= 3; y++) helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
            }
        }

        // The clock is set to night before spawning, so the golems start their rest cycle in night
        // conditions.
        setClock(helper, NIGHT);
        List<Case> cases = new ArrayList<>();
        // The slot counter lives in an array so the lambda can advance it; homes land at x = 0, 4,
        // 8 and so on, up to x = 52 for the fourteenth golem.
        int[] slot = {0};
        java.util.function.Supplier<BlockPos> nextHome = () -> new BlockPos(4 * slot[0]++, 1, 0);

        BlockPos home = nextHome.get();
        // Unless a case says otherwise, each golem starts 8 blocks south of its chest, in +z, so
        // it must walk back to the chest to sleep there.
        cases.add(new Case("crafter", golemAt(helper, AllEntityTypes.ANDESITE_GOLEM.get(),
            AllBlocks.ANDESITE_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.AWAKE, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        cases.add(new Case("farmer", golemAt(helper, AllEntityTypes.FARMER_GOLEM.get(),
            AllBlocks.FARMER_GOLEM_CHEST.getDefaultState(), home, home.south(8),
            new ItemStack(AllItems.ANDESITE_HOE.get())),
            home, Expect.AWAKE, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        cases.add(new Case("lumberjack", golemAt(helper, AllEntityTypes.LUMBERJACK_GOLEM.get(),
            AllBlocks.LUMBERJACK_GOLEM_CHEST.getDefaultState(), home, home.south(8),
            new ItemStack(AllItems.ANDESITE_AXE.get())),
            home, Expect.AWAKE, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        cases.add(new Case("rancher", golemAt(helper, AllEntityTypes.RANCHER_GOLEM.get(),
            AllBlocks.RANCHER_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.AWAKE, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        // Builder, miner and stocker are expected to sleep on their chests by both day and night.
        cases.add(new Case("builder", golemAt(helper, AllEntityTypes.BUILDER_GOLEM.get(),
            AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.ASLEEP_ON_CHEST, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        cases.add(new Case("ice worker", golemAt(helper, AllEntityTypes.ICE_WORKER_GOLEM.get(),
            AllBlocks.ICE_WORKER_GOLEM_CHEST.getDefaultState(), home, home.south(8),
            new ItemStack(AllItems.ANDESITE_PICKAXE.get())),
            home, Expect.AWAKE, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        cases.add(new Case("miner", golemAt(helper, AllEntityTypes.MINER_GOLEM.get(),
            AllBlocks.MINER_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.ASLEEP_ON_CHEST, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        cases.add(new Case("stocker", golemAt(helper, AllEntityTypes.REDSTONE_GOLEM.get(),
            AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.ASLEEP_ON_CHEST, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        // The delivery golem starts only 4 blocks from its chest, unlike the others.
        cases.add(new Case("delivery", golemAt(helper, AllEntityTypes.DELIVERY_GOLEM.get(),
            AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState(), home, home.south(4)),
            home, Expect.AWAKE, Expect.ASLEEP_ON_CHEST));
        home = nextHome.get();
        // Netherite and obsidian golems run the reverse cycle: they sleep near the chest by day
        // and are awake at night.
        cases.add(new Case("netherite", golemAt(helper, AllEntityTypes.NETHERITE_GOLEM.get(),
            AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.ASLEEP_NEAR_CHEST, Expect.AWAKE));
        home = nextHome.get();
        cases.add(new Case("obsidian", golemAt(helper, AllEntityTypes.OBSIDIAN_GOLEM.get(),
            AllBlocks.OBSIDIAN_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.ASLEEP_NEAR_CHEST, Expect.AWAKE));
        home = nextHome.get();
        cases.add(new Case("archer", golemAt(helper, AllEntityTypes.BRASS_ARCHER_GOLEM.get(),
            AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), home, home.south(8),
            new ItemStack(Items.ARROW, 64)),
            home, Expect.ASLEEP_ON_CHEST, Expect.AWAKE));
        home = nextHome.get();
        cases.add(new Case("ice warrior", golemAt(helper, AllEntityTypes.ICE_WARRIOR_GOLEM.get(),
            AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState(), home, home.south(8),
            new ItemStack(Items.SNOWBALL, 16)),
            home, Expect.ASLEEP_ON_CHEST, Expect.AWAKE));
        home = nextHome.get();
        // Without arrows, the archer is expected to stay asleep on its chest at night as well.
        cases.add(new Case("archer without arrows", golemAt(helper, AllEntityTypes.BRASS_ARCHER_GOLEM.get(),
            AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), home, home.south(8)),
            home, Expect.ASLEEP_ON_CHEST, Expect.ASLEEP_ON_CHEST));
        // Archer starting 27 blocks away from its chest.
        home = new BlockPos(56, 1, -22);
        // The home is at z = -22 and the start at z = 5, which is 27 blocks away and beyond the
        // 24-block operational radius asserted in the last test.
        cases.add(new Case("far archer", golemAt(helper, AllEntityTypes.BRASS_ARCHER_GOLEM.get(),
            AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState(), home, home.south(27),
            new ItemStack(Items.ARROW, 64)),
            home, Expect.ASLEEP_ON_CHEST, Expect.AWAKE));

        // Hostile mobs inside the whole floor area are removed every tick.
        AABB area = new AABB(helper.absolutePos(new BlockPos(-8, -4, -28)))
            .expandTowards(72, 12, 44);
        // Lambda filters match Mob instances that implement Enemy, over a box from (-8,-4,-28)
        // spanning 72 by 12 by 44 blocks, which covers the forced floor area.
        java.util.function.Supplier<java.util.List<Mob>> monsters = () ->
            level.getEntitiesOfClass(Mob.class, area, m -> m instanceof Enemy);
        // Counts every change of sleep state or rest phase per golem while watching, so a flicker
        // between two checks is not missed.
        int[][] flips = new int[cases.size()][1];
        // Per-golem baselines from the previous tick; a change is counted when the current sleep
        // state or phase differs from them.
        boolean[] lastAsleep = new boolean[cases.size()];
        GolemRestCycle.Phase[] lastPhase = new GolemRestCycle.Phase[cases.size()];
        // While watching is false, changes are not counted, so the burst periods themselves add
        // nothing to the flip counts.
        boolean[] watching = {false};
        helper.onEachTick(() -> {
            monsters.get().forEach(Entity::discard);
            for (int i = 0; i < cases.size(); i++) {
                AndesiteGolem g = cases.get(i).golem();
                // The baselines are updated on every tick even while not watching, so when
                // watching starts the first comparison is against the real previous state and not
                // a stale one.
                if (watching[0] && (g.isAsleep() != lastAsleep[i]
                        || g.restCycle().phase() != lastPhase[i])) flips[i][0]++;
                lastAsleep[i] = g.isAsleep();
                lastPhase[i] = g.restCycle().phase();
            }
        });

        // Quick day/night switches, ending by day.
        long[][] bursts = {
            {40L, DAY}, {45L, NIGHT}, {50L, DAY}, {53L, NIGHT}, {70L, DAY}, {110L, NIGHT},
            {114L, DAY}, {150L, NIGHT}, {190L, DAY}, {230L, NIGHT - 4000}, {260L, DAY},
            {300L, NIGHT + 60000}, {330L, DAY}, {380L, NIGHT - 1000}, {420L, DAY},
        };
        // Each entry is a pair of tick time and clock value. NIGHT - 4000 = 9000, NIGHT + 60000 =
        // 73000 (that is 1000 within a day) and NIGHT - 1000 = 12000 (before 12500) are all day
        // values, and the last jump, at tick 420, sets DAY.
        for (long[] b : bursts) helper.runAtTickTime(b[0], () -> setClock(helper, b[1]));

        // Eighty ticks after the last jump, the flip counts are zeroed and counting starts, so the
        // 150-tick window up to tick 650 sees only switching that continues after settling.
        helper.runAtTickTime(500L, () -> {
            watching[0] = true;
            for (int[] f : flips) f[0] = 0;
        });
        // Each golem is checked against its day expectation, and any flip inside the window counts
        // as a failure even if the final state is right.
        helper.runAtTickTime(650L, () -> {
            StringBuilder problems = new StringBuilder();
            for (int i = 0; i < cases.size(); i++) {
                problems.append(check(helper, cases.get(i), cases.get(i).day()));
                if (flips[i][0] > 0) problems.append("\n ").append(cases.get(i).name())
                    .append(" still switching by day: ").append(flips[i][0]).append(" changes in 150 ticks");
            }
            if (!problems.isEmpty()) {
                // On failure, the clock and chunks are restored here because the night phase that
                // would otherwise do it does not run.
                setClock(helper, before);
                release.run();
                helper.fail("after the day burst:" + problems);
            }
            // Counting stops before the night jumps begin at tick 660.
            watching[0] = false;
        });

        // Quick switches again, this time ending at night.
        long[][] nightBursts = {
            {660L, NIGHT}, {664L, DAY}, {668L, NIGHT}, {700L, DAY}, {740L, NIGHT}, {745L, DAY},
            {790L, NIGHT}, {830L, NIGHT + 7000}, {870L, NIGHT}, {910L, NIGHT + 48000}, {950L, NIGHT},
        };
        // NIGHT + 7000 = 20000 and NIGHT + 48000 = 61000 (that is 13000 within a day) are both
        // night values, and the last jump, at tick 950, sets NIGHT.
        for (long[] b : nightBursts) helper.runAtTickTime(b[0], () -> setClock(helper, b[1]));
        // Counting starts 200 ticks after the last night jump, for a 150-tick window that ends at
        // tick 1300.
        helper.runAtTickTime(1150L, () -> {
            watching[0] = true;
            for (int[] f : flips) f[0] = 0;
        });
        helper.runAtTickTime(1300L, () -> {
            // Restore the clock and release the forced chunks.
            setClock(helper, before);
            // Restoring the clock and chunks comes before the checks, because this is the final
            // step whether the test passes or fails.
            release.run();
            StringBuilder problems = new StringBuilder();
            for (int i = 0; i < cases.size(); i++) {
                problems.append(check(helper, cases.get(i), cases.get(i).night()));
                if (flips[i][0] > 0) problems.append("\n ").append(cases.get(i).name())
                    .append(" still switching by night: ").append(flips[i][0]).append(" changes in 150 ticks");
            }
            if (!problems.isEmpty()) {
                helper.fail("after the night burst:" + problems);
                // Returning here keeps succeed from running after a failure has been reported.
                return;
            }
            helper.succeed();
        });
    }

    /**
     * Places water on a stone bed in the abyssal area west of the chest (dx <= -8), up to the
     * minimum number of water blocks the area needs.
     */
    private static void fillWaterRule(WorklingGameTestHelper helper, BlockPos chestRel) {
        // Offsets are relative to the chest's absolute position and are written straight into the
        // level, one block below the chest level, with stone underneath each water block.
        ServerLevel level = helper.getLevel();
        BlockPos chest = helper.absolutePos(chestRel);
        int placed = 0;
        for (int dx = -25; dx <= 25; dx++) {
            for (int dz = -25; dz <= 25; dz++) {
                // Only cells at least 8 blocks west of the chest and inside the abyssal area
                // receive water.
                if (dx > -8 || !AbyssalWaterArea.inside(dx, dz)) continue;
                // Because the check happens before the increment, cells are placed while the
                // counter is 0 through MIN_WATER_BLOCKS - 1; the next valid cell raises it past
                // the minimum and ends the inner loop.
                if (placed++ >= AbyssalWaterArea.MIN_WATER_BLOCKS) break;
                level.setBlock(chest.offset(dx, -2, dz), Blocks.STONE.defaultBlockState(), 2);
                level.setBlock(chest.offset(dx, -1, dz), Blocks.WATER.defaultBlockState(), 514);
            }
            // The outer loop stops once the minimum is reached, whether the inner loop broke early
            // or ran out of cells right after the last placement.
            if (placed >= AbyssalWaterArea.MIN_WATER_BLOCKS) break;
        }
    }

    /**
     * The timeout of 2400 ticks covers the final check, which runs at tick 2350.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 2400, isolatedRange = 2622)
    public static void aquaticSettlesAfterQuickSwitchesWithoutWaterLoop(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        long before = level.getOverworldClockTime();
        // The forced range of -30 to 30 also contains the water fillWaterRule places up to 25
        // blocks from the chest.
        java.lang.Runnable release = forceChunks(helper, new BlockPos(-30, 0, -30), new BlockPos(30, 0, 30));
        // A stone ground with a water pool east of the chest.
        for (int x = -4; x <= 16; x++)
            for (int z = -6; z <= 10; z++) {
                // Inside the pool, x from 4 to 14 and z from -4 to 8, three layers from y -2 to 0
                // are water; everywhere else they are stone, with a stone bed at y -3.
                boolean pool = x >= 4 && x <= 14 && z >= -4 && z <= 8;
                helper.setBlock(new BlockPos(x, -3, z), Blocks.STONE);
                for (int y = -2; y <= 0; y++)
                    helper.setBlock(new BlockPos(x, y, z), pool ? Blocks.WATER : Blocks.STONE);
                for (int y = 1; y <= 3; y++) helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
            }
        BlockPos home = new BlockPos(2, 1, 2);
        fillWaterRule(helper, home);
        // The clock is set to day before spawning, which matches the first expectation, asleep on
        // the chest.
        setClock(helper, DAY);

        // The golem starts at (12,-1,6), inside the pool, so its first task is to leave the water
        // for its chest at (2,1,2).
        NautilusAbyssalGolem golem = golemAt(helper, AllEntityTypes.NAUTILUS_ABYSSAL_GOLEM.get(),
            AllBlocks.NAUTILUS_ABYSSAL_GOLEM_CHEST.getDefaultState(), home, new BlockPos(12, -1, 6));
        Case c = new Case("aquatic", golem, home, Expect.ASLEEP_ON_CHEST, Expect.AWAKE);

        AABB area = new AABB(helper.absolutePos(new BlockPos(-30, -6, -30))).expandTowards(60, 14, 60);
        int[] waterSwitches = {0};
        int[] restSwitches = {0};
        // Single-slot holders for the two test Drowned; the per-tick purge skips whichever one is
        // held here.
        Mob[] flicker = new Mob[1];
        Mob[] still = new Mob[1];
        boolean[] lastWater = {false};
        boolean[] lastRest = {false};
        helper.onEachTick(() -> {
            // Only the flickering Drowned is allowed in this area.
            level.getEntitiesOfClass(Mob.class, area, m -> m instanceof Enemy && m != flicker[0] && m != still[0])
                .forEach(Entity::discard);
            // Transitions are counted on every tick; the scheduled tasks zero the counters at the
            // start of each window they judge.
            if (golem.isInWater() != lastWater[0]) waterSwitches[0]++;
            if (golem.wantsRest() != lastRest[0]) restSwitches[0]++;
            lastWater[0] = golem.isInWater();
            lastRest[0] = golem.wantsRest();
        });

        long[][] bursts = {
            {30L, NIGHT}, {35L, DAY}, {40L, NIGHT}, {43L, DAY},
            {100L, NIGHT}, {180L, DAY}, {184L, NIGHT},
            {260L, DAY}, {300L, DAY + 7000}, {340L, DAY},
            {400L, NIGHT + 12000}, {450L, DAY},
        };
        // DAY + 7000 = 8000 and NIGHT + 12000 = 25000 (that is 1000 within a day) are both day
        // values, and the last jump, at tick 450, sets DAY.
        for (long[] b : bursts) helper.runAtTickTime(b[0], () -> setClock(helper, b[1]));

        // Win state: aquatic asleep on its chest by day, with no more switching after the bursts.
        helper.runAtTickTime(700L, () -> {
            // The 200-tick window from tick 700 to tick 900 must show no change in water contact
            // and no change in the wish to rest.
            waterSwitches[0] = 0;
            restSwitches[0] = 0;
        });
        // On success nothing is reported here and the test goes on; only a failure ends it.
        helper.runAtTickTime(900L, () -> {
            String problem = check(helper, c, Expect.ASLEEP_ON_CHEST);
            if (waterSwitches[0] > 0 || restSwitches[0] > 0) problem += "\n aquatic still switching by day: "
                + "water " + waterSwitches[0] + ", rest " + restSwitches[0];
            if (!problem.isEmpty()) {
                setClock(helper, before);
                release.run();
                helper.fail("after the day burst:" + problem);
            }
        });
        // Night: aquatic leaves the chest and really stands in the water.
        long[][] nightBursts = {{910L, NIGHT}, {914L, DAY}, {918L, NIGHT}, {960L, DAY}, {1000L, NIGHT}};
        // The last jump, at tick 1000, sets NIGHT, giving the golem 300 ticks to leave the chest
        // and enter the water.
        for (long[] b : nightBursts) helper.runAtTickTime(b[0], () -> setClock(helper, b[1]));
        helper.runAtTickTime(1300L, () -> {
            String problem = check(helper, c, Expect.AWAKE);
            // Being awake is not enough at night: the golem must also be in water.
            if (!golem.isInWater()) problem += "\n aquatic not in the water at night: " + golem.position();
            if (!problem.isEmpty()) {
                setClock(helper, before);
                release.run();
                helper.fail("after the night burst:" + problem);
            }
            // The clock goes back to day so the golem has 400 ticks to return to its chest before
            // the flicker starts at tick 1700.
            setClock(helper, DAY);
        });

        // A Drowned teleported between a spot in the water and a dry spot every 5 ticks, for 200 ticks.
        BlockPos wet = new BlockPos(6, -1, 2);
        // The wet spot is inside the pool at y -1; the dry spot is on the stone ground, in the air
        // layer above it.
        BlockPos dry = new BlockPos(3, 1, -3);
        // The flicker only means something if the golem is already resting, so the test fails
        // early otherwise; restSwitches is zeroed so that only switches during the flicker are
        // counted.
        helper.runAtTickTime(1700L, () -> {
            if (!(golem.isAsleep() && golem.isOnOwnChest())) {
                setClock(helper, before);
                release.run();
                helper.fail("aquatic not resting before the flicker: " + check(helper, c, Expect.ASLEEP_ON_CHEST));
                return;
            }
            Drowned drowned = helper.spawn(EntityTypes.DROWNED, wet, EntitySpawnReason.TRIGGERED);
            drowned.setNoAi(true);
            drowned.setPersistenceRequired();
            flicker[0] = drowned;
            restSwitches[0] = 0;
        });
        helper.onEachTick(() -> {
            // The task does nothing until a flicker Drowned exists, and it stops once the field is
            // cleared at tick 1900.
            if (flicker[0] == null || !flicker[0].isAlive()) return;
            // Health is topped up on every tick, so damage cannot end the flicker early.
            flicker[0].setHealth(flicker[0].getMaxHealth());
            // The target alternates every 5 ticks of absolute game time: game time 100 gives 20
            // (even, so wet) and 105 gives 21 (odd, so dry); the teleport itself happens only on
            // multiples of 5.
            BlockPos to = helper.absolutePos(((level.getGameTime() / 5) % 2 == 0) ? wet : dry);
            if (level.getGameTime() % 5 == 0)
                flicker[0].teleportTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5);
        });
        // At tick 1900, 200 ticks after the spawn, more than one switch between resting and active
        // means the golem reacted to the flicker instead of settling.
        helper.runAtTickTime(1900L, () -> {
            // At most one switch between resting and working is allowed during the flicker.
            if (restSwitches[0] > 1) {
                setClock(helper, before);
                release.run();
                helper.fail("aquatic switched rest/active " + restSwitches[0]
                    + " times in 200 ticks of a flickering monster");
                return;
            }
            flicker[0].discard();
            // Clearing the holder stops the teleport task and lets the per-tick purge apply to the
            // area again.
            flicker[0] = null;
        });
        // A second, motionless Drowned in the water by day.
        helper.runAtTickTime(2020L, () -> {
            // The second Drowned stands in the same wet spot with no AI, so it stays still in the
            // water.
            Drowned drowned = helper.spawn(EntityTypes.DROWNED, wet, EntitySpawnReason.TRIGGERED);
            drowned.setNoAi(true);
            // Holding it in still[0] exempts it from the per-tick removal of enemies without
            // handing it to the teleport task.
            still[0] = drowned;
        });
        // Remove the monster; aquatic must rest on its chest with the day alarm off.
        helper.runAtTickTime(2350L, () -> {
            // The final step restores the clock and releases the chunks before judging, so the
            // world is reset whether the test passes or fails.
            setClock(helper, before);
            release.run();
            // The null check covers the case where the tick-2020 spawn task did not set the
            // holder.
            if (still[0] != null) still[0].discard();
            String problem = check(helper, c, Expect.ASLEEP_ON_CHEST);
            // Besides resting on its chest, the golem must have cleared its daytime alarm once the
            // monster is gone.
            if (golem.dayAlarm()) problem += "\n daytime alarm still on during the stand-down";
            if (!problem.isEmpty()) helper.fail("after the flickering monster:" + problem);
            else helper.succeed();
        });
    }

    /**
     * Only pure rule functions are called, so the 20-tick timeout is enough and the world is left
     * unchanged.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void oneDayNightDefinitionAndArcherRadius(WorklingGameTestHelper helper) {
        StringBuilder problems = new StringBuilder();
        // Each pair is a clock time and 1 for night: 12499 is day and 12500 night, 23499 night and
        // 23500 day, 37000 (13000 within a day) night, and -1000 is expected to wrap like 23000
        // and count as night.
        long[][] samples = {{0, 0}, {12499, 0}, {12500, 1}, {18000, 1}, {23499, 1}, {23500, 0}, {37000, 1}, {-1000, 1}};
        for (long[] s : samples) {
            boolean night = s[1] == 1;
            // The fully qualified name keeps this project utility apart from the imported
            // Minecraft WorldClocks class.
            if (mod.workling.foundation.utility.WorldClocks.isNight(s[0]) != night)
                problems.append(" WorldClocks ").append(s[0]);
            if (BrassArcherGolemRules.isNight(s[0]) != night) problems.append(" archer ").append(s[0]);
            // The netherite rule reports day, so a match with the night flag counts as a
            // disagreement.
            if (NetheriteGolemRules.isDay(s[0]) == night) problems.append(" netherite ").append(s[0]);
            if (DeliveryGolemRules.isNight(s[0]) != night) problems.append(" delivery ").append(s[0]);
        }
        // The archer's operational radius ends at 24 blocks.
        if (!BrassArcherGolemRules.inOperationalRadius(24, 0) || BrassArcherGolemRules.inOperationalRadius(25, 0))
            problems.append(" archer radius is not 24");
        // All mismatching rule names and times are collected, so one failure reports every
        // disagreement at once.
        if (!problems.isEmpty()) helper.fail("day/night rules disagree:" + problems);
        else helper.succeed();
    }
}
