package mod.workling.infrastructure.gametest.tests;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderUnattended;
import mod.workling.content.equipment.andesiteGolem.BuilderWorkGoal;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Regression tests for builder golems: a house built to its last block on uneven ground next to
 * trees, with and without anybody near, a reload in the middle of the build, stop and play, a
 * moved schematic and rows of trapdoors in the way.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta11 {

    /** The isolated range of the house tests. */
    static final int RANGE = 2795;

    static final String HOUSE = "medieval_villager_house_no_farm";

    /** Where the house's schematic is anchored, relative to the test structure. */
    static final BlockPos MIN = new BlockPos(22, 1, 22);

    /** The golems' chests, relative to the test structure. */
    static final List<BlockPos> HOMES = TestRelease027Beta10.HOMES;

    /** The uneven patch of ground: x and z between these bounds, 1.2*sin(x*0.35) +
     *  1.0*cos(z*0.3) + 0.5*sin((x-z)*0.25) rounded and clamped to -2..2, measured from y = 0. */
    static final int UNEVEN_FROM = 12;
    static final int UNEVEN_TO = 46;

    /** The side of the square of ground opened for the house tests. */
    static final int AREA = 57;

    /** The ground height at (x, z), measured from y = 0. */
    static int ground(int x, int z) {
        // The bounds are inclusive; everywhere outside the patch the ground is flat at 0.
        if (x < UNEVEN_FROM || z < UNEVEN_FROM || x > UNEVEN_TO || z > UNEVEN_TO) return 0;
        double h = 1.2 * Math.sin(x * 0.35) + 1.0 * Math.cos(z * 0.3) + 0.5 * Math.sin((x - z) * 0.25);
        // Clamped to the -2..2 that column() can build, whose lowest block is y = -2. At (12, 12):
        // 1.2*sin(4.2) + cos(3.6) + 0 is about -1.94, which rounds to -2.
        return Math.max(-2, Math.min(2, (int) Math.round(h)));
    }

    /** A column from y = -2 up to y = 6: dirt below h, grass at h, air above. */
    static void column(WorklingGameTestHelper helper, int x, int z, int h) {
        // Every block from y = -2 to y = 6 is overwritten, so whatever stood there before is
        // cleared, up to four blocks above the highest ground.
        for (int y = -2; y <= 6; y++) {
            helper.setBlock(new BlockPos(x, y, z), y < h ? Blocks.DIRT.defaultBlockState()
                    : y == h ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState());
        }
    }

    /** A tree grown on a 4x4 patch of ground levelled at the height of (x, z). */
    static void tree(WorklingGameTestHelper helper, ResourceKey<Feature<?>> feature, int x, int z,
                     boolean twoByTwo) {
        // The square runs from x-1 to x+2 and z-1 to z+2, all at the height of (x, z) itself, so
        // the tree's ground is level even on the uneven patch.
        int h = ground(x, z);
        for (int dx = -1; dx <= 2; dx++)
            for (int dz = -1; dz <= 2; dz++)
                column(helper, x + dx, z + dz, h);
        TestRelease027Beta9.tree(helper, feature, new BlockPos(x, h + 1, z),
                twoByTwo ? Blocks.PODZOL.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState(), twoByTwo);
    }

    static ItemStack house(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        try (InputStream in = TestRelease027Beta11.class.getResourceAsStream(
                "/workling_gametest/" + HOUSE + ".nbt")) {
            Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest");
            Files.createDirectories(dir);
            // Replaced if it exists, so a file left by an earlier run doesn't stop the copy.
            Files.copy(in, dir.resolve(HOUSE + ".nbt"), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            helper.fail("the test's house could not be copied: " + e);
        }
        // The name and folder must match the file copied above.
        ItemStack blueprint = SchematicItem.create(level, HOUSE + ".nbt", "BuilderTest");
        // Deployed at MIN, as if a player had placed it there.
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        // The anchor is absolute, while MIN is relative to the test structure.
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(MIN));
        return blueprint;
    }

    /**
     * One build of the house at a test site, with the checks on it.
     */
    static final class Run {

        final WorklingGameTestHelper helper;
        final String tag;
        final int golems;
        /** Releases what was opened for the test, run once it is over. */
        final Runnable release;

        final TestRelease027Beta9.Site site;
        /**
         * Insertion order follows the schematic's bounds, so "first missing" in assertFinished is
         * the same block on every run.
         */
        final Map<BlockPos, BlockState> house = new LinkedHashMap<>();
        final List<String> wrong = new ArrayList<>();

        /** The golems' chests, relative to the test structure; the first one holds the project. */
        final List<BlockPos> homes;

        /** The biggest corner of the house, once its schematic is read. */
        BlockPos max = MIN;

        Run(WorklingGameTestHelper helper, int golems, String tag,
            boolean trees) {
            this(helper, golems, tag, trees, null, TestRelease027Beta11.HOMES);
        }

        Run(WorklingGameTestHelper helper, int golems, String tag,
            boolean trees, @Nullable ItemStack blueprint, List<BlockPos> homes) {
            this.helper = helper;
            this.homes = homes;
            this.tag = tag;
            this.golems = golems;
            ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
            // The returned release is kept and run once the test has passed.
            release = TestRelease027Beta9.openGround(helper, new BlockPos(0, 0, 0),
                    new BlockPos(AREA, 0, AREA), 30);
            // First the uneven ground, then the trees and the plants standing on it.
            for (int x = UNEVEN_FROM; x <= UNEVEN_TO; x++)
                for (int z = UNEVEN_FROM; z <= UNEVEN_TO; z++)
                    if (ground(x, z) != 0)
                        column(helper, x, z, ground(x, z));
            if (trees) {
                tree(helper, TreeFeatures.MEGA_SPRUCE, MIN.getX() + 2, MIN.getZ() + 2, true);
                tree(helper, TreeFeatures.BIRCH, MIN.getX() + 7, MIN.getZ() + 5, false);
                tree(helper, TreeFeatures.FANCY_OAK, MIN.getX() + 14, MIN.getZ() + 4, false);
                tree(helper, TreeFeatures.OAK, MIN.getX() - 2, MIN.getZ() + 7, false);
            }
            int i = 0;
            BlockState[] plants = {Blocks.SHORT_GRASS.defaultBlockState(), Blocks.POPPY.defaultBlockState(),
                    Blocks.FERN.defaultBlockState(), Blocks.DANDELION.defaultBlockState(),
                    Blocks.BUSH.defaultBlockState()};
            for (int x = MIN.getX() - 3; x <= MIN.getX() + 13; x++)
                for (int z = MIN.getZ() - 3; z <= MIN.getZ() + 11; z++) {
                    BlockPos at = new BlockPos(x, ground(x, z) + 1, z);
                    // Only one spot in three gets a plant, and only air standing on grass. That
                    // leaves out trunks, leaves and the podzol under the big spruce.
                    if ((x + z) % 3 != 0 || !helper.getBlockState(at).isAir()
                            || !helper.getBlockState(at.below()).is(Blocks.GRASS_BLOCK))
                        continue;
                    // The five plants are used in turn across the whole area.
                    helper.setBlock(at, plants[i++ % plants.length]);
                }

            // The house map is still empty here. The network gets this same map, and the task
            // below fills it in once the schematic has been read.
            site = TestRelease027Beta9.network(helper, golems,
                    blueprint != null ? blueprint : house(helper), house, MIN, MIN, homes, owner);

            // Three ticks give the project time to read its schematic; if it still hasn't, the
            // test fails instead of building against an empty house.
            helper.runAfterDelay(3, () -> {
                BuilderProject p = site.project();
                if (!p.printer.isLoaded()) {
                    helper.fail("the house's schematic was not read: " + p.statusMsg);
                    return;
                }
                BoundingBox b = p.printer.getWorldBounds();
                for (BlockPos pos : BlockPos.betweenClosed(b.minX(), b.minY(), b.minZ(),
                        b.maxX(), b.maxY(), b.maxZ())) {
                    BlockState wanted = p.printer.schematicStateAt(pos);
                    // Air is left out, so the house holds only the blocks that have to be placed.
                    // Positions are kept relative so they compare directly with
                    // helper.getBlockState.
                    if (!wanted.isAir()) house.put(helper.relativePos(pos), wanted);
                }
                max = helper.relativePos(new BlockPos(b.maxX(), b.maxY(), b.maxZ()));
                // The material is filled in on creative: the test is about the work, not about
                // fetching material.
                int made = p.creativeFill(helper.getLevel());
                Workling.LOGGER.info("[beta11-{}] house of {} blocks, {} items of material",
                        tag, house.size(), made);
            });
        }

        @Nullable BuilderProject project() {
            // Only the first chest holds the project. The result is null while that chest is
            // missing or not a builder, and every caller returns or fails on null.
            return helper.getLevel().getBlockEntity(helper.absolutePos(homes.get(0))) instanceof
                    AndesiteGolemChestBlockEntity be && be.isBuilder() ? be.builder() : null;
        }

        List<AndesiteGolemChestBlockEntity> chests() {
            List<AndesiteGolemChestBlockEntity> list = new ArrayList<>();
            // golems must not exceed homes.size(), or homes.get throws.
            for (int i = 0; i < golems; i++) {
                if (helper.getLevel().getBlockEntity(helper.absolutePos(homes.get(i)))
                        instanceof AndesiteGolemChestBlockEntity be) list.add(be);
            }
            return list;
        }

        /** Every golem of the chests that is still alive, from wherever it went. */
        List<BuilderGolem> golemsNow() {
            List<BuilderGolem> list = new ArrayList<>();
            for (AndesiteGolemChestBlockEntity be : chests()) {
                // Golems that have no id, are not found in the level, or are dead are left out, so
                // the list can be shorter than golems.
                if (be.getGolemId() != null && helper.getLevel().getEntity(be.getGolemId()) instanceof
                        BuilderGolem g && g.isAlive()) list.add(g);
            }
            return list;
        }

        TestRelease027Beta9.Site siteNow() {
            // Built anew on every call, because golems and chests may have been replaced by
            // reloaded ones since the run began.
            return new TestRelease027Beta9.Site(project(), chests(), golemsNow(), house, wrong, MIN, max);
        }

        String state() {
            BuilderProject p = project();
            return p == null ? " (no chest)" : " (placed " + p.placed + "/" + p.toPlace
                    + ", status " + p.statusMsg + ", phase " + p.phase(helper.getLevel())
                    + ", alone " + p.alone + " placed " + p.alonePlaced
                    + ", trees left " + p.treesLeft() + ", to clear " + p.toClearCount()
                    + ", golems " + golemsNow().stream().map(g ->
                    helper.relativePos(g.blockPosition()) + (g.buildGoal() == null ? ""
                            : " " + g.buildGoal().debugPhase())).toList() + ")";
        }

        /** Watches the progress every tick: while the build should be moving, 1500 ticks without
         *  progress fail the test with its state. Returns the longest stall seen so far. */
        int[] watch() {
            int[] longest = {0};
            // The first slot is the last signature seen, the second the tick it last changed; -1
            // means nothing has been seen yet.
            long[] progress = {0, -1};
            helper.onEachTick(() -> {
                BuilderProject p = project();
                if (p == null) return;
                // The signature is a weighted sum of the project's counters, each with its own
                // multiplier, so one counter changing on its own always changes the sum. Placing
                // one block, for example, adds 1000003.
                long sig = p.placed * 1000003L + p.clearedCount * 7919L + p.treesFelled * 104729L
                        + p.aloneCleared * 31L + p.aloneFelled * 131L;
                for (AndesiteGolemChestBlockEntity be : chests())
                    sig += be.builder().scaffolds.size() * 1009L;
                for (BuilderGolem g : golemsNow()) {
                    if (g.buildGoal() == null) continue;
                    sig += g.buildGoal().plantsCleared * 37L + g.buildGoal().scaffoldsPlaced * 137L;
                }
                long tick = helper.getTick();
                // Only these statuses count as moving; in any other the stall clock restarts.
                boolean moving = "running".equals(p.statusMsg) || "searching".equals(p.statusMsg)
                        || "b:scaffolding".equals(p.statusMsg) || "b:alone".equals(p.statusMsg);
                // The stall clock restarts on any change, on the first tick it sees a project, and
                // on every tick outside the moving statuses. Only an unchanged signature while
                // moving adds up.
                if (sig != progress[0] || progress[1] < 0 || !moving) {
                    progress[0] = sig;
                    progress[1] = tick;
                }
                // The longest stall is kept for the closing log, including stalls that never
                // reached the limit.
                longest[0] = Math.max(longest[0], (int) (tick - progress[1]));
                // Strictly more than 1500 ticks, which is 75 seconds at 20 ticks a second. A stall
                // of exactly 1500 still passes.
                if (tick - progress[1] > 1500) {
                    helper.fail("the build stalled for " + (tick - progress[1]) + " ticks"
                            + state());
                }
                if (tick % 500 == 0) Workling.LOGGER.info("[beta11-{}] tick {}{}", tag, tick, state());
            });
            return longest;
        }

        /** The whole of the house is in the world, to its last block, the build has finished and
         *  no scaffolding is left, neither listed by a chest nor standing around the house. */
        void assertFinished() {
            for (String w : wrong) helper.fail(w);
            BuilderProject p = project();
            if (p == null || !"finished".equals(p.statusMsg)) helper.fail("not finished" + state());
            if (house.isEmpty()) helper.fail("the house was never read");
            int missing = 0;
            String first = "";
            for (Map.Entry<BlockPos, BlockState> e : house.entrySet()) {
                // Only the block is compared, not its properties, so a stair that faces the wrong
                // way still counts as placed. Only the first miss is described.
                if (!helper.getBlockState(e.getKey()).is(e.getValue().getBlock()) && missing++ == 0)
                    first = e.getKey() + " is " + helper.getBlockState(e.getKey()) + " not " + e.getValue();
            }
            if (missing > 0) helper.fail(missing + "/" + house.size()
                    + " blocks of the house missing, first " + first + state());
            for (AndesiteGolemChestBlockEntity be : chests()) {
                if (!be.builder().scaffolds.isEmpty()) helper.fail("scaffolding still listed by "
                        + be.getBlockPos() + ": " + be.builder().scaffolds.size());
            }
            // The scan reaches 6 blocks beyond the house on each side, 3 below MIN and 8 above
            // max, where leftover scaffolding could stand.
            for (BlockPos pos : BlockPos.betweenClosed(MIN.offset(-6, -3, -6), max.offset(6, 8, 6))) {
                if (AllBlocks.BUILDER_SCAFFOLD.has(helper.getBlockState(pos)))
                    helper.fail("a scaffolding is still at " + pos);
            }
        }

        /**
         * Forces or releases the chunks under the site and a little around it.
         */
        void force(boolean on) {
            ServerLevel level = helper.getLevel();
            BlockPos a = helper.absolutePos(new BlockPos(-4, 0, -4));
            BlockPos b = helper.absolutePos(new BlockPos(AREA + 4, 0, AREA + 4));
            // Shifting by 4 turns block coordinates into chunk coordinates, rounding down for
            // negatives as well: -1 >> 4 is -1. The square is forced 4 blocks beyond the opened
            // area.
            for (int x = Math.min(a.getX(), b.getX()) >> 4; x <= Math.max(a.getX(), b.getX()) >> 4; x++)
                for (int z = Math.min(a.getZ(), b.getZ()) >> 4; z <= Math.max(a.getZ(), b.getZ()) >> 4; z++)
                    level.setChunkForced(x, z, on);
        }

    }

    static void houseToTheEnd(WorklingGameTestHelper helper, int golems, String tag) {
        Run run = new Run(helper, golems, tag, true);
        int[] stall = run.watch();
        int[] jumps = TestRelease027Beta9.watch(helper, run.site);

        // The site is released only after every check above has run.
        helper.succeedWhen(() -> {
            run.assertFinished();
            TestRelease027Beta9.Site site = run.siteNow();
            TestRelease027Beta9.assertBuilt(helper, site, jumps, 0, true);
            TestRelease027Beta9.assertSiteClear(helper, site);
            run.release.run();
            BuilderProject p = run.project();
            Workling.LOGGER.warn("[beta11-{}] {} blocks finished at tick {} with {} golems: longest stall "
                            + "{}, trees {}, gave up {}, doors opened {}, placed per golem {}", tag, run.house.size(),
                    helper.getTick(), golems, stall[0], p.treesFelled,
                    site.golems().stream().mapToInt(g -> g.buildGoal().gaveUp).sum(),
                    site.golems().stream().mapToInt(g -> g.buildGoal().doorsOpened).sum(),
                    site.golems().stream().map(g -> g.buildGoal().placedPositions.size()).toList());
        });
    }

    /**
     * The house next to trees on uneven ground, built to the last block by three golems.
     */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = RANGE)
    public static void medievalHouseThreeBuilders(WorklingGameTestHelper helper) {
        houseToTheEnd(helper, 3, "house3");
    }

    /**
     * The same house built to the last block by seven golems.
     */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = RANGE)
    public static void medievalHouseSevenBuilders(WorklingGameTestHelper helper) {
        houseToTheEnd(helper, 7, "house7");
    }

    static void leftAlone(WorklingGameTestHelper helper, int golems, String tag,
                          boolean comeBack, int aloneBlocks) {
        Run run = new Run(helper, golems, tag, true);
        int[] stall = run.watch();

        int[] awayAt = {-1};
        int[] backAt = {-1};
        int[] placedAway = {-1};
        int[] placedBack = {-1};
        int[] alonePlaced = {0};
        boolean[] wasAlone = {false};

        helper.onEachTick(() -> {
            BuilderProject p = run.project();
            if (p == null) return;
            // Once 60 blocks are placed, everybody leaves: the site's chunks are no longer forced.
            if (awayAt[0] < 0 && p.buildStarted && p.placed >= 60) {
                awayAt[0] = (int) helper.getTick();
                placedAway[0] = p.placed;
                run.force(false);
                Workling.LOGGER.info("[beta11-{}] nobody near from tick {} (placed {})",
                        tag, awayAt[0], p.placed);
            }
            // The checks below run only between leaving and coming back.
            if (awayAt[0] < 0 || backAt[0] >= 0) return;
            if (p.alone) wasAlone[0] = true;
            alonePlaced[0] = Math.max(alonePlaced[0], p.alonePlaced);
            // No golem in a ticking area may work while the site works alone.
            for (BuilderGolem g : run.golemsNow()) {
                // A golem in a ticking area that is past its DECIDE phase counts as working, and
                // that is only wrong while the project says it is alone.
                if (helper.getLevel().isPositionEntityTicking(g.blockPosition())
                        && g.buildGoal() != null && !"DECIDE".equals(g.buildGoal().debugPhase())
                        && p.alone) run.wrong.add("a golem worked while nobody was near: "
                        + g.buildGoal().debugPhase());
            }
            // 600 ticks after everybody left, the site has to be working alone.
            if (helper.getTick() == awayAt[0] + 600 && !wasAlone[0])
                helper.fail("30 s after everybody left the site was not working alone" + run.state());
            // Setting backAt stops this block from running again. With comeBack false, nobody ever
            // comes back here.
            if (comeBack && p.alonePlaced >= aloneBlocks) {
                backAt[0] = (int) helper.getTick();
                placedBack[0] = p.placed;
                run.force(true);
                Workling.LOGGER.info("[beta11-{}] somebody back at tick {} ({} placed from afar)",
                        tag, backAt[0], p.alonePlaced);
            }
        });

        helper.succeedWhen(() -> {
            if (awayAt[0] < 0) helper.fail("never left alone" + run.state());
            if (!comeBack && backAt[0] < 0) {
                // Alone to the end: the house has to be finished without anybody near.
                BuilderProject p = run.project();
                if (p == null || !"finished".equals(p.statusMsg))
                    helper.fail("not finished alone" + run.state());
                // The chunks are forced again before assertFinished reads the blocks. Setting
                // backAt keeps this branch from running twice.
                run.force(true);
                backAt[0] = (int) helper.getTick();
            }
            run.assertFinished();
            if (!wasAlone[0]) helper.fail("the site never worked alone");
            // A site that was left alone to the end must have placed at least one block from afar.
            if (alonePlaced[0] < (comeBack ? aloneBlocks : 1))
                helper.fail("only " + alonePlaced[0] + " blocks placed from afar");
            BuilderProject p = run.project();
            if (comeBack) {
                int byGolems = run.golemsNow().stream()
                        .mapToInt(g -> g.buildGoal().placedPositions.size()).sum();
                if (byGolems == 0) helper.fail("the golems placed nothing after coming back" + run.state());
            }
            TestRelease027Beta9.Site site = run.siteNow();
            TestRelease027Beta9.assertSiteClear(helper, site);
            run.release.run();
            Workling.LOGGER.warn("[beta11-{}] {} blocks finished at tick {} with {} golems: away at {} ({} "
                            + "placed), {} placed from afar{}, longest stall {}, trees {} ({} from afar)", tag,
                    run.house.size(), helper.getTick(), golems, awayAt[0], placedAway[0],
                    alonePlaced[0], comeBack ? ", back at " + backAt[0] + " (" + placedBack[0] + " placed)"
                            : ", ended alone", stall[0], p.treesFelled, p.aloneFelled);
        });
    }

    /**
     * Everybody leaves the site and stays away: three golems' site has to finish the house alone.
     */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = RANGE)
    public static void medievalHouseAloneToTheEnd(WorklingGameTestHelper helper) {
        leftAlone(helper, 3, "alone3", false, 0);
    }

    /** Everybody leaves the site until 100 blocks are placed from afar, then comes back: the
     *  seven golems have to finish the house, placing blocks themselves again. */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = RANGE)
    public static void medievalHouseAloneAndBack(WorklingGameTestHelper helper) {
        leftAlone(helper, 7, "alone7", true, 100);
    }

    /** The block entity at {@code pos} saved, edited via {@code edit}, removed, and loaded back
     *  and set in its place. */
    static void reload(ServerLevel level, BlockPos pos,
                       Consumer<CompoundTag> edit) {
        BlockEntity be = level.getBlockEntity(pos);
        // The full metadata includes the block entity's id and position, which loadStatic needs to
        // make the right type again.
        CompoundTag tag = be.saveWithFullMetadata(level.registryAccess());
        edit.accept(tag);
        BlockState state = level.getBlockState(pos);
        // The old block entity is removed first, so the fresh one replaces it.
        level.removeBlockEntity(pos);
        BlockEntity fresh = BlockEntity.loadStatic(pos, state, tag, level.registryAccess());
        level.setBlockEntity(fresh);
    }

    /** The same for a golem: saved, discarded, and loaded back as a fresh entity. */
    static void reload(ServerLevel level, BuilderGolem golem) {
        TagValueOutput out =
                TagValueOutput.createWithContext(
                        ProblemReporter.DISCARDING, level.registryAccess());
        // Saved without its id, since the type is given when it is created below.
        golem.saveWithoutId(out);
        CompoundTag tag = out.buildResult();
        // The old golem is discarded before the fresh one is added: the fresh one loads the same
        // UUID from the tag, and the level holds one entity per UUID.
        golem.discard();
        BuilderGolem fresh = AllEntityTypes.BUILDER_GOLEM.get().create(level,
                EntitySpawnReason.LOAD);
        fresh.load(TagValueInput.create(ProblemReporter.DISCARDING,
                level.registryAccess(), tag));
        level.addFreshEntity(fresh);
    }

    /** A site in phase two is saved and loaded, its project coming back as an old save paused
     *  while left alone; play has to resume it, and after a stop and a play again no block that
     *  was already right may be taken out, and the build has to finish. */
    @GameTest(template = "builder_site", timeoutTicks = 40000, isolatedRange = RANGE)
    public static void medievalHouseReloadInPhaseTwoAndPlay(WorklingGameTestHelper helper) {
        Run run = new Run(helper, 3, "reload", false);
        int[] stall = run.watch();

        int[] reloadAt = {-1};
        int[] playAt = {-1};
        int[] stopAt = {-1};
        int[] replayAt = {-1};
        Set<BlockPos> right = new HashSet<>();

        helper.onEachTick(() -> {
            ServerLevel level = helper.getLevel();
            BuilderProject p = run.project();
            if (p == null) return;
            long tick = helper.getTick();

            // The reload comes well into phase two, once the scaffolding put up reaches a third of
            // the site plan and at least 4. A plan of 30 needs 10, a plan of 9 needs 4.
            if (reloadAt[0] < 0 && p.phase(level) == 2 && p.sitePlanned
                    && p.scaffolds.size() >= Math.max(4, p.sitePlan.size() / 3)) {
                reloadAt[0] = (int) tick;
                Workling.LOGGER.info("[beta11-reload] saved and loaded at tick {} ({}/{} scaffolding)",
                        tick, p.scaffolds.size(), p.sitePlan.size());
                // The golems are reloaded before the chests.
                for (BuilderGolem g : run.golemsNow()) reload(level, g);
                // The first chest's project comes back paused as if left alone and waiting for
                // play; all the others load back as they were.
                for (int i = 0; i < run.golems; i++) {
                    BlockPos at = helper.absolutePos(HOMES.get(i));
                    reload(level, at, i > 0 ? t -> { } : t -> {
                        // Put back below, because when the project tag is missing the empty
                        // compound returned here is not part of t.
                        CompoundTag b = t.getCompoundOrEmpty("BuilderProject");
                        b.putString("State", "PAUSED");
                        b.putString("Status", "b:alone");
                        b.putBoolean("WaitForPlay", true);
                        t.put("BuilderProject", b);
                    });
                }
                // The rest of this tick is skipped: p belongs to the chest that was just replaced.
                return;
            }

            // 60 ticks after the reload, the loaded project must still hold the pause it was saved
            // with.
            if (reloadAt[0] >= 0 && playAt[0] < 0 && tick == reloadAt[0] + 60) {
                if (p.state != BuilderProject.State.PAUSED)
                    run.wrong.add("the old \"left alone\" pause was not kept: " + p.state);
                // Pausing an already paused project must leave it paused.
                p.pause();
                if (p.state != BuilderProject.State.PAUSED)
                    run.wrong.add("pause did not keep it paused: " + p.state);
                p.play();
                playAt[0] = (int) tick;
                if (p.state != BuilderProject.State.RUNNING)
                    helper.fail("play did not resume the reloaded build: " + p.state
                            + " " + p.statusMsg);
            }

            // Counted after play, so the stop comes with 80 or more blocks placed.
            if (playAt[0] >= 0 && stopAt[0] < 0 && p.buildStarted && p.placed >= 80) {
                stopAt[0] = (int) tick;
                for (Map.Entry<BlockPos, BlockState> e : run.house.entrySet()) {
                    // Only the blocks that are right at the moment of the stop are watched below.
                    if (helper.getBlockState(e.getKey()).is(e.getValue().getBlock())) right.add(e.getKey());
                }
                p.stop();
                Workling.LOGGER.info("[beta11-reload] stopped at tick {} with {} blocks right",
                        tick, right.size());
            }
            if (stopAt[0] >= 0 && replayAt[0] < 0 && tick == stopAt[0] + 60) {
                p.play();
                replayAt[0] = (int) tick;
                if (p.state != BuilderProject.State.RUNNING)
                    helper.fail("play after stop did not resume: " + p.state + " " + p.statusMsg);
            }
            // A block already right must not be taken out again after the stop.
            if (stopAt[0] >= 0 && tick % 20 == 0) {
                for (BlockPos pos : right) {
                    if (!helper.getBlockState(pos).is(run.house.get(pos).getBlock()))
                        helper.fail("a block already right was taken out at " + pos + ": "
                                + helper.getBlockState(pos));
                }
            }
        });

        helper.succeedWhen(() -> {
            if (replayAt[0] < 0) helper.fail("not replayed yet" + run.state());
            run.assertFinished();
            TestRelease027Beta9.Site site = run.siteNow();
            TestRelease027Beta9.assertSiteClear(helper, site, false);
            run.release.run();
            Workling.LOGGER.warn("[beta11-reload] {} blocks finished at tick {}: reloaded at {}, play at {}, "
                            + "stop at {} ({} right), play again at {}, longest stall {}", run.house.size(),
                    helper.getTick(), reloadAt[0], playAt[0], stopAt[0], right.size(),
                    replayAt[0], stall[0]);
        });
    }

    /**
     * A yard walled in stone with a row of top trapdoors in a low passage at z = 5; with
     * {@code feet} the trapdoors are at foot height, otherwise at head height. With
     * {@code detour} a gap in the x = 8 wall gives another way. Returns the trapdoors as placed.
     */
    static Map<BlockPos, BlockState> trapdoorYard(WorklingGameTestHelper helper, boolean feet,
                                                  boolean detour) {
        BlockState stone = Blocks.STONE.defaultBlockState();
        for (int y = 1; y <= 4; y++) {
            for (int i = 0; i <= 10; i++) { helper.setBlock(new BlockPos(0, y, i), stone);
                helper.setBlock(new BlockPos(8, y, i), stone); }
            for (int x = 0; x <= 8; x++) { helper.setBlock(new BlockPos(x, y, 0), stone);
                helper.setBlock(new BlockPos(x, y, 10), stone); }
        }
        Map<BlockPos, BlockState> trapdoors = new LinkedHashMap<>();
        BlockState trapdoor = Blocks.OAK_TRAPDOOR.defaultBlockState()
                .setValue(TrapDoorBlock.HALF, Half.TOP).setValue(TrapDoorBlock.FACING, Direction.NORTH);
        for (int x = 8; x <= 10; x++) {
            // The passage runs from x = 8 to 10 between walls at z = 4 and z = 6, roofed at y = 3,
            // and replaces the x = 8 wall at z = 5, so its only opening is two blocks high.
            for (int y = 1; y <= 3; y++) { helper.setBlock(new BlockPos(x, y, 4), stone);
                helper.setBlock(new BlockPos(x, y, 6), stone); }
            helper.setBlock(new BlockPos(x, 3, 5), stone);
            BlockPos at = new BlockPos(x, feet ? 1 : 2, 5);
            // The block of the passage that is not the trapdoor is air, so the trapdoor stands in
            // one half of the two-block opening.
            helper.setBlock(new BlockPos(x, feet ? 2 : 1, 5), Blocks.AIR);
            helper.setBlock(at, trapdoor);
            trapdoors.put(at, trapdoor);
        }
        if (detour) { // a way out round; otherwise the trapdoors are the only way
            // The gap is two blocks high, at z = 9 in the x = 8 wall.
            for (int y = 1; y <= 2; y++) helper.setBlock(new BlockPos(8, y, 9), Blocks.AIR);
        }
        return trapdoors;
    }

    /**
     * With a way round, the builder must neither route through nor open the trapdoors, and they
     * have to be left as they were.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 4000)
    public static void builderGoesRoundTrapdoorRow(WorklingGameTestHelper helper) {
        trapdoorBuild(helper, false, true, "round");
    }

    /**
     * With the trapdoors as the only way, the builder has to open at least one of them, and
     * they have to be left as they were.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 4000)
    public static void builderOpensTrapdoorsOnlyAsLastResort(WorklingGameTestHelper helper) {
        trapdoorBuild(helper, true, false, "through");
    }

    static void trapdoorBuild(WorklingGameTestHelper helper, boolean feet, boolean detour,
                              String tag) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        // Three cobblestone blocks in a row, beyond the trapdoors.
        BlockPos min = new BlockPos(14, 1, 5);
        BlockPos max = new BlockPos(16, 1, 5);
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        for (int x = 0; x < 3; x++)
            build.put(min.offset(x, 0, 0), Blocks.COBBLESTONE.defaultBlockState());
        ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, min, max, "builder_beta11_trapdoors_" + tag);

        Map<BlockPos, BlockState> trapdoors = trapdoorYard(helper, feet, detour);
        TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 1, blueprint, build,
                min, max, List.of(new BlockPos(3, 1, 5)), owner);
        int[] counters = TestRelease027Beta9.watch(helper, site);
        helper.succeedWhen(() -> {
            TestRelease027Beta9.assertBuilt(helper, site, counters);
            BuilderGolem golem = site.golems().get(0);
            BuilderWorkGoal goal = golem.buildGoal();
            for (Map.Entry<BlockPos, BlockState> e : trapdoors.entrySet()) {
                // The whole state is compared, including open, so a trapdoor that was opened has
                // to be shut again.
                if (!helper.getBlockState(e.getKey()).equals(e.getValue()))
                    helper.fail("the trapdoor at " + e.getKey() + " was left "
                            + helper.getBlockState(e.getKey()));
            }
            // With a way round, even planning a route through the trapdoors fails the test, not
            // only opening one.
            if (detour && (goal.trapdoorsOpened > 0 || goal.trapdoorRoutes > 0))
                helper.fail("it went through the trapdoors with a way round: "
                        + goal.trapdoorsOpened + " opened");
            if (!detour && goal.trapdoorsOpened == 0)
                helper.fail("no trapdoor opened with no other way");
            Workling.LOGGER.warn("[beta11-trapdoors-{}] built at tick {}: {} trapdoor routes, {} "
                            + "trapdoors opened, {} jumps under a trapdoor held", tag,
                    helper.getTick(), goal.trapdoorRoutes, goal.trapdoorsOpened,
                    golem.trapdoorJumpsHeld);
        });
    }

    /**
     * Stop, move the schematic, play again: the build has to be finished at the new place, with
     * the same chests still in the network.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 6000)
    public static void builderStopMoveSchematicPlay(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        BlockPos min = new BlockPos(12, 1, 3);
        BlockPos max = new BlockPos(14, 2, 3);
        BlockPos moved = new BlockPos(12, 1, 13); // ten blocks further along z
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        Map<BlockPos, BlockState> there = new LinkedHashMap<>();
        for (int x = 0; x < 3; x++) for (int y = 0; y < 2; y++) {
            build.put(min.offset(x, y, 0), Blocks.COBBLESTONE.defaultBlockState());
            there.put(moved.offset(x, y, 0), Blocks.COBBLESTONE.defaultBlockState());
        }
        ItemStack blueprint = TestRelease027Beta9.blueprint(helper, build, min, max,
                "builder_beta11_moved");
        List<BlockPos> homes = List.of(new BlockPos(3, 1, 6), new BlockPos(3, 1, 10));
        TestRelease027Beta9.Site site = TestRelease027Beta9.network(helper, 2, blueprint, build,
                min, max, homes, owner);
        // The same site, expected at the moved place.
        TestRelease027Beta9.Site movedSite = new TestRelease027Beta9.Site(site.project(), site.chests(),
                site.golems(), there, site.wrong(), moved, moved.offset(max.getX() - min.getX(),
                max.getY() - min.getY(), 0));
        int[] counters = TestRelease027Beta9.watch(helper, site);
        int[] stopAt = {-1};
        int[] playAt = {-1};
        BuilderProject p = site.project();
        helper.onEachTick(() -> {
            long tick = helper.getTick();
            // The stop comes after at least 2 of the 6 blocks have been placed, so there is work
            // left to do at the new place.
            if (stopAt[0] < 0 && p.placed >= 2) {
                stopAt[0] = (int) tick;
                p.stop();
            } else if (stopAt[0] >= 0 && tick == stopAt[0] + 20) {
                // The steps are 20 ticks apart: stop, take the schematic out, put the moved one
                // in, play.
                p.schematic.setItem(0, ItemStack.EMPTY);
            } else if (stopAt[0] >= 0 && tick == stopAt[0] + 40) {
                // The same blueprint put back, anchored at the moved place.
                ItemStack again = blueprint.copy();
                again.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(moved));
                p.schematic.setItem(0, again);
            } else if (stopAt[0] >= 0 && tick == stopAt[0] + 60) {
                p.play();
                playAt[0] = (int) tick;
                if (p.state != BuilderProject.State.RUNNING)
                    helper.fail("play after stop and the schematic moved did not start: "
                            + p.state + " " + p.statusMsg);
                // The second chest must still work on the same project after the stop.
                if (site.chests().get(1).builder().workProject() != p)
                    helper.fail("the helper chest left the network on stop");
            }
        });
        helper.succeedWhen(() -> {
            if (playAt[0] < 0) helper.fail("not played again yet" + TestRelease027Beta9.state(helper, site));
            TestRelease027Beta9.assertBuilt(helper, movedSite, counters);
            for (AndesiteGolemChestBlockEntity chest : site.chests()) {
                BlockEntity found = helper.getLevel().getBlockEntity(chest.getBlockPos());
                // Checked by identity: the chest must be the same block entity, not a new one in
                // its place.
                if (!(found instanceof AndesiteGolemChestBlockEntity be) || be != chest)
                    helper.fail("the chest at " + chest.getBlockPos() + " is not the same one");
            }
            Workling.LOGGER.warn("[beta11-moved] built at the new place at tick {}: stopped at {} ({} "
                            + "placed before), play at {}", helper.getTick(), stopAt[0], p.placed, playAt[0]);
        });
    }

    /**
     * The builder no longer pauses when left alone: {@link BuilderProject} has no
     * {@code pauseAlone}, {@code golemAreaUnloaded} or {@code waitForPlay} any more, read via
     * reflection, and the site's ticket does not simulate its chunks.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 200)
    public static void builderNoStopOnUnload(WorklingGameTestHelper helper) {
        List<String> wrong = new ArrayList<>();
        // Only methods declared by BuilderProject itself are looked at, not inherited ones.
        for (Method m : BuilderProject.class.getDeclaredMethods()) {
            if (m.getName().equals("pauseAlone") || m.getName().equals("golemAreaUnloaded"))
                wrong.add("BuilderProject still has " + m.getName());
        }
        for (Field f : BuilderProject.class.getDeclaredFields()) {
            if (f.getName().equals("waitForPlay")) wrong.add("BuilderProject still has waitForPlay");
        }
        if (BuilderUnattended.SITE_TICKET.get().doesSimulate())
            wrong.add("the site's chunks are simulated while nobody is near");
        // The checks are made once at the start; succeedWhen only reports what they found.
        helper.succeedWhen(() -> {
            for (String w : wrong) helper.fail(w);
        });
    }

}
