/*
 * Game tests in which teams of Builder golems build a schematic on a prepared site and the result
 * is then checked. Each build test follows the same chain. blueprint() places a block map, saves
 * it as a schematic, clears it and returns a deployed blueprint. Trees, plants, pits or blocks in
 * the way are then set up, and network() places the chests, stocks materials and starts the
 * project. watch() registers a per-tick check that fills the Site's golem list and tracks position
 * jumps and stalls. The succeedWhen check then calls assertBuilt and assertSiteClear. The last two
 * tests only inspect registries, language files and creative tab order.
 */
package mod.workling.infrastructure.gametest.tests;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import mod.workling.AllBlocks;
import mod.workling.AllCreativeModeTabs;
import mod.workling.AllDataComponents;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderNetwork;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderWorkGoal;
import mod.workling.content.kinetics.saw.TreeCutter;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.config.AllConfigs;
import mod.workling.infrastructure.config.CSchematics;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChorusFlowerBlock;
import net.minecraft.world.level.block.ChorusPlantBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CreativeModeTabRegistry;

/**
 * Regression tests for the Builder golems: felling trees and clearing plants before building,
 * building under a crown, stepping off a missing block, temporary scaffolding columns, large
 * sites in a wood, the removal of the schematicannon and the creative tab.
 *
 * <p>Every build here is checked block by block against its schematic through
 * {@link #assertBuilt(WorklingGameTestHelper, Site, int[])}, against leftovers of trees and
 * plants with {@link #assertSiteClear(WorklingGameTestHelper, Site)}, against stalls longer
 * than {@link #STALL_TICKS} and against golems jumping from place to place.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta9 {

    /** Longest time the build may go without progress, in ticks. */
    static final int STALL_TICKS = 1500;

    /**
     * The hut corner and the chest homes are shared with TestRelease027Beta8, so the hut and the
     * homes sit in the same places in both test classes.
     */
    static final BlockPos HUT = TestRelease027Beta8.HUT;
    static final List<BlockPos> HOMES = TestRelease027Beta8.HOMES;

    /** Isolated ranges for the big-site tests. */
    static final int BIG_SITE_RANGE = 2791;
    /**
     * Passed as the isolatedRange of builderGothicCathedral, while builderBigHouseInAWood uses the
     * other value.
     */
    static final int CATHEDRAL_RANGE = 2792;

    /**
     * Shared state of one build test. The project is the master chest's Builder, and chests lists
     * the master first, then the homes in order. golems starts empty and is filled by watch() on
     * the first tick when any chest has a BuilderGolem; every golem present on that tick is added.
     * wrong collects setup problems that assertBuilt reports later. build, min and max are in
     * test-relative coordinates.
     */
    record Site(BuilderProject project, List<AndesiteGolemChestBlockEntity> chests, List<BuilderGolem> golems,
        Map<BlockPos, BlockState> build, List<String> wrong, BlockPos min, BlockPos max) {
    }

    /** Places the build, saves it as a schematic, clears it again and returns a deployed
     *  blueprint anchored at {@code min}. */
    static ItemStack blueprint(WorklingGameTestHelper helper, Map<BlockPos, BlockState> build, BlockPos min,
        BlockPos max, String file) {
        // Every block of the map is placed first, so the schematic export below captures the whole
        // build between the two corners.
        ServerLevel level = helper.getLevel();
        build.forEach(helper::setBlock);
        // The corners are turned into absolute positions for the export, and the file goes into
        // the BuilderTest subfolder that SchematicItem.create reads from below.
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"), file, true, level, helper.absolutePos(min),
            helper.absolutePos(max));
        // Only the build's own positions are reset to air, so the golems start from bare ground.
        // Callers that want part of the build pre-placed put it back afterwards, as
        // builderOutOfTheMissingPit does.
        build.keySet()
            .forEach(pos -> helper.setBlock(pos, Blocks.AIR));
        // The file name gets the ".nbt" extension the export wrote, and the same "BuilderTest"
        // folder.
        ItemStack blueprint = SchematicItem.create(level, file + ".nbt", "BuilderTest");
        // Marking it deployed and anchoring it at the absolute min corner makes the schematic line
        // up with the positions in the build map.
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(min));
        return blueprint;
    }


    /** A team: the master chest in the first home, tuned chests in the others, and the
     *  materials of the build plus eight of each, in stacks of up to 64. */
    static Site network(WorklingGameTestHelper helper, int golems, ItemStack blueprint,
        Map<BlockPos, BlockState> build, BlockPos min, BlockPos max, List<BlockPos> homes, ServerPlayer owner) {
        // Homes must hold at least as many entries as there are golems: index 0 takes the master
        // and indices 1 to golems-1 take the tuned chests.
        ServerLevel level = helper.getLevel();
        List<String> wrong = new ArrayList<>();
        // The master chest at homes[0] owns the BuilderProject that the whole team works on.
        AndesiteGolemChestBlockEntity master = TestRelease027Beta8.builderChest(helper, homes.get(0), owner.getUUID());
        List<AndesiteGolemChestBlockEntity> chests = new ArrayList<>(List.of(master));
        // With golems equal to 1 this loop does not run, and the team is the master chest alone.
        for (int i = 1; i < golems; i++) {
            AndesiteGolemChestBlockEntity chest = TestRelease027Beta8.builderChest(helper, homes.get(i), owner.getUUID());
            // A fresh chest item is tuned to the master and then handed to BuilderNetwork.placed
            // for the chest already set at that home; a refusal is recorded in wrong rather than
            // failing at once.
            ItemStack tuned = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
            BuilderNetwork.tune(tuned, master, owner);
            if (!BuilderNetwork.placed(level, helper.absolutePos(homes.get(i)), owner, tuned))
                wrong.add("the tuned chest at " + homes.get(i) + " did not join");
            chests.add(chest);
        }
        BuilderProject p = master.builder();
        // Counts how many of each item the build needs, one per block, keyed by the block's item
        // form.
        Map<Item, Integer> needed = new HashMap<>();
        build.values()
            .forEach(state -> needed.merge(state.getBlock()
                .asItem(), 1, Integer::sum));
        int slot = 0;
        for (var e : needed.entrySet()) {
            // Each item gets its count plus eight spare, split into stacks of at most 64. For 100
            // cobblestone, n starts at 108 and gives 64 and then 44. Slots are filled one after
            // another across items, in the map's iteration order. An empty build map stocks
            // nothing.
            for (int n = e.getValue() + 8; n > 0; n -= 64)
                p.materials.setItem(slot++, new ItemStack(e.getKey(), Math.min(64, n)));
        }
        // The blueprint goes into the project's schematic slot 0, and play starts five ticks
        // later, after the chests and materials are in place.
        p.schematic.setItem(0, blueprint);
        helper.runAfterDelay(5, p::play);
        // The golem list starts empty and is filled by watch(), so watch must be registered before
        // any check that reads site.golems().
        return new Site(p, chests, new ArrayList<>(), build, wrong, min, max);
    }


    /** Tracks, every tick, the golems' position jumps (summed over all golems) and the longest
     *  stall, and fails the test when the build goes without progress for too long. */
    static int[] watch(WorklingGameTestHelper helper, Site site) {
        // Returns the live counters array, which the per-tick handler keeps updating after this
        // method has returned.
        BuilderProject p = site.project();
        // The last seen position of each golem, used to tell a walk from a jump between two
        // consecutive ticks.
        Map<BuilderGolem, Vec3> last = new HashMap<>();
        int[] counters = { 0 /* position jumps */, 0 /* longest stall */ };
        // progress[0] holds the last progress signature and progress[1] the tick it last changed;
        // -1 means the stall clock has not started yet.
        long[] progress = { 0, -1 };
        helper.onEachTick(() -> {
            // Golems exist only once the chests have sent them out, so the list is filled on the
            // first tick when it is still empty and some chest has a BuilderGolem.
            if (site.golems()
                .isEmpty())
                for (AndesiteGolemChestBlockEntity chest : site.chests()) {
                    AndesiteGolem golem = chest.getGolem();
                    if (golem instanceof BuilderGolem g)
                        site.golems()
                            .add(g);
                }
            // A weighted sum of the project's counters, so that a rise in placed blocks, clearings
            // or felled trees changes the value. For example, placed 2 and cleared 1 gives
            // 2,007,925.
            long sig =
                p.placed * 1_000_003L + p.clearedCount * 7919L + p.treesFelled * 104_729L;
            for (BuilderGolem g : site.golems()) {
                Vec3 now = g.position();
                // put returns the previous position; on a golem's first tick it is null, so no
                // jump is counted.
                Vec3 before = last.put(g, now);
                // A move of more than 1.2 blocks in a single tick counts as a position jump, which
                // assertBuilt compares with the jumps a test allows.
                if (before != null && now.distanceTo(before) > 1.2)
                    counters[0]++;
                // Plant clearings and scaffolds placed by each golem's work goal also count as
                // progress; a golem without a goal adds nothing.
                if (g.buildGoal() != null)
                    sig += g.buildGoal().plantsCleared * 31L + g.buildGoal().scaffoldsPlaced * 131L;
            }
            // The size of each chest's scaffold list enters the signature too, so both putting up
            // and taking down scaffolding count as progress.
            for (AndesiteGolemChestBlockEntity chest : site.chests())
                sig += chest.builder().scaffolds.size() * 1009L;
            long tick = helper.getTick();
            // The stall clock only runs while the Builder is running, searching or putting up
            // scaffolding; any other status, or any progress, restarts it.
            if (sig != progress[0] || progress[1] < 0 || !"running".equals(p.statusMsg) && !"searching".equals(p.statusMsg)
                && !"b:scaffolding".equals(p.statusMsg) && !"b:layer_scaffolding".equals(p.statusMsg)) {
                // Reached when the signature changed, on the first tick, or when the status is
                // none of the four working ones. Because && binds tighter than ||, the status test
                // only adds the case of every status being outside the four.
                progress[0] = sig;
                progress[1] = tick;
            }
            // The longest stall so far, in ticks, which the tests log as the longest stall.
            counters[1] = Math.max(counters[1], (int) (tick - progress[1]));
            // Fails once more than STALL_TICKS pass without progress. For example, the last
            // progress at tick 200 fails the test from tick 1701.
            if (tick - progress[1] > STALL_TICKS && !"finished".equals(p.statusMsg))
                helper.fail("the build stalled for " + (tick - progress[1]) + " ticks" + state(helper, site));
        });
        return counters;
    }

    /**
     * Summary appended to failure and progress messages. It reports placed against total, the
     * status, trees left and blocks to clear, and for each golem its test-relative position, the
     * item in its main hand and, when it has a work goal, the goal's debug phase.
     */
    static String state(WorklingGameTestHelper helper, Site site) {
        BuilderProject p = site.project();
        return " (placed " + p.placed + "/" + p.toPlace + ", status " + p.statusMsg + ", trees left " +
            p.treesLeft() + ", to clear " + p.toClearCount() + ", golems " + site.golems()
                .stream()
                .map(g -> helper.relativePos(g.blockPosition()) + " " + g.getMainHandItem()
                    .getItem() + (g.buildGoal() == null ? "" : " " + g.buildGoal().debugPhase()))
                .toList()
            + ")";
    }

    /** The finished build is compared to the schematic, block by block. */
    static void assertBuilt(WorklingGameTestHelper helper, Site site, int[] counters) {
        // No position jumps are allowed, and hard falls fail the test.
        assertBuilt(helper, site, counters, 0);
    }


    /**
     * @param jumpsAllowed the {@linkplain #watch position jumps} the scene itself causes,
     *                     such as golems the test teleports.
     */
    static void assertBuilt(WorklingGameTestHelper helper, Site site, int[] counters, int jumpsAllowed) {
        // Hard falls fail the test unless the five-argument form is called with true.
        assertBuilt(helper, site, counters, jumpsAllowed, false);
    }


    /**
     * @param allowHardFalls hard falls without a way out are only logged instead of failing;
     *                       fall damage still fails.
     */
    static void assertBuilt(WorklingGameTestHelper helper, Site site, int[] counters, int jumpsAllowed,
        boolean allowHardFalls) {
        BuilderProject p = site.project();
        // Problems recorded during setup, such as a tuned chest that did not join, are reported
        // before any block check.
        for (String w : site.wrong())
            helper.fail(w);
        String state = state(helper, site);
        // Only the block type is compared, not its properties, so a block with other orientation
        // or properties than the schematic still passes.
        for (var e : site.build()
            .entrySet())
            if (!helper.getBlockState(e.getKey())
                .is(e.getValue()
                    .getBlock()))
                helper.fail("block " + e.getKey() + " is " + helper.getBlockState(e.getKey()) + state +
                    around(helper, e.getKey()));
        // Every block may be right while the project has not yet reached the "finished" status;
        // that case fails on its own.
        if (!"finished".equals(p.statusMsg))
            helper.fail("blocks placed, build not finished" + state);
        // Every chest's scaffold list must be empty, not just the master's.
        for (AndesiteGolemChestBlockEntity chest : site.chests())
            if (!chest.builder().scaffolds.isEmpty())
                helper.fail("scaffolding left up by " + chest.getBlockPos() + ": " + chest.builder().scaffolds.size());
        // No scaffolding left in or around the build.
        BlockPos lo = site.min().offset(-4, 0, -4), hi = site.max()
            .offset(4, 12, 4);
        // The box reaches four blocks past the build on each side and twelve above it, but none
        // below. For the hut, from HUT plus (6,6,6), it spans HUT-(4,0,4) to HUT+(10,18,10).
        for (BlockPos pos : BlockPos.betweenClosed(lo, hi))
            if (AllBlocks.BUILDER_SCAFFOLD.has(helper.getBlockState(pos)))
                helper.fail("a scaffolding is still at " + pos);
        // The four totals below are summed over every golem in the Site, and each golem's work
        // goal is read for its teleport and escape counts.
        int teleports = 0;
        int hardFalls = 0;
        int escapes = 0;
        float damage = 0;
        for (BuilderGolem g : site.golems()) {
            teleports += g.buildGoal().teleports;
            damage += g.fallDamageTaken;
            hardFalls += g.hardFalls;
            escapes += g.buildGoal().escapes;
        }
        // Any teleport fails the test no matter how many jumps are allowed; the position jumps
        // counted by watch() may only reach jumpsAllowed.
        if (teleports > 0 || counters[0] > jumpsAllowed)
            helper.fail("a golem appeared somewhere: " + counters[0] + " position jumps, " + teleports + " rescues");
        // A hard fall counts only when it was not one of the golems' ways out.
        if (allowHardFalls && hardFalls > escapes)
            Workling.LOGGER.warn("[beta9] {} harmless hard falls (ways out {})", hardFalls, escapes);
        // Any fall damage fails the test. Hard falls fail only when they outnumber the escapes and
        // allowHardFalls is false; for example, 3 hard falls against 2 escapes fail.
        if (damage > 0 || hardFalls > escapes && !allowHardFalls)
            helper.fail("fall damage " + damage + ", hard falls " + hardFalls + " (ways out " + escapes + ")");
    }

    /** The blocks around a spot, to tell what was in the way of a block. */
    static String around(WorklingGameTestHelper helper, BlockPos at) {
        // The printed coordinates are test-relative, and each block is given by its registry path
        // without the namespace.
        StringBuilder b = new StringBuilder(" around:");
        // The box spans nine by nine blocks around the spot, from one below to three above.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-4, -1, -4), at.offset(4, 3, 4))) {
            BlockState state = helper.getBlockState(pos);
            // Air and the builds' own cobblestone and planks are left out.
            if (state.isAir() || state.is(Blocks.COBBLESTONE) || state.is(Blocks.OAK_PLANKS))
                continue;
            b.append(' ')
                .append(pos.getX())
                .append(',')
                .append(pos.getY())
                .append(',')
                .append(pos.getZ())
                .append('=')
                .append(BuiltInRegistries.BLOCK.getKey(state.getBlock())
                    .getPath());
        }
        return b.toString();
    }

    /**
     * Logs count as leftovers too.
     */
    static void assertSiteClear(WorklingGameTestHelper helper, Site site) {
        assertSiteClear(helper, site, true);
    }

    /** No part of a tree or plant is left on the site's ground layer, and nothing was replanted.
     *  With {@code everyTrunkCleared} false, logs are allowed to stay. */
    static void assertSiteClear(WorklingGameTestHelper helper, Site site,
        boolean everyTrunkCleared) {
        // The box spans the build's full height, from min's y to max's y, widened by two blocks on
        // each horizontal side. For the hut that means seven layers.
        BlockPos lo = site.min()
            .offset(-2, 0, -2), hi = site.max()
                .offset(2, 0, 2);
        for (BlockPos pos : BlockPos.betweenClosed(lo, hi)) {
            BlockState state = helper.getBlockState(pos);
            BlockState wanted = site.build()
                .get(pos.immutable());
            // A cell that already holds the block the build wants there is never reported,
            // whatever tags that block has.
            if (wanted != null && state.is(wanted.getBlock()))
                continue;
            // Because && binds first, logs are checked only when everyTrunkCleared is true, while
            // leaves, wart blocks, red mushroom blocks and chorus are checked always.
            if (everyTrunkCleared && TreeCutter.isLog(state) || state.is(BlockTags.LEAVES) ||
                state.is(BlockTags.WART_BLOCKS) || state.is(Blocks.RED_MUSHROOM_BLOCK) ||
                state.is(Blocks.CHORUS_PLANT) || state.is(Blocks.CHORUS_FLOWER))
                helper.fail("part of a tree is left at " + pos + ": " + state);
            if (BuilderProject.isSitePlant(state))
                helper.fail("a plant is left at " + pos + ": " + state);
            // A sapling, crimson fungus or red mushroom still on the site counts as replanted.
            if (state.is(BlockTags.SAPLINGS) || state.is(Blocks.CRIMSON_FUNGUS) || state.is(Blocks.RED_MUSHROOM))
                helper.fail("something was replanted at " + pos + ": " + state);
        }
    }

    /** Grows a tree feature at {@code pos} (relative to the test), setting the ground under it
     *  first: under the trunk only, or under a 2x2 trunk. Up to eight attempts. */
    static void tree(WorklingGameTestHelper helper, ResourceKey<Feature<?>> feature, BlockPos pos,
        BlockState ground, boolean twoByTwo) {
        // The ground loop walks a 4x4 patch under the spot, from -1 to 2 on x and z.
        ServerLevel level = helper.getLevel();
        // Only (0,0) gets the ground, or the 2x2 patch from (0,0) to (1,1) when twoByTwo is set;
        // every other cell is written back with the state it already has.
        for (int x = -1; x <= 2; x++)
            for (int z = -1; z <= 2; z++)
                helper.setBlock(pos.offset(x, -1, z), x >= 0 && z >= 0 && (twoByTwo || x == 0 && z == 0) ? ground
                    : helper.getBlockState(pos.offset(x, -1, z)));
        // Feature placement works in absolute coordinates, so the test-relative spot is converted
        // first.
        BlockPos at = helper.absolutePos(pos);
        boolean grew = false;
        // Placement draws on the level's random source and can fail, so it is retried up to eight
        // times and stops at the first success.
        for (int attempt = 0; attempt < 8 && !grew; attempt++)
            grew = level.registryAccess()
                .lookupOrThrow(Registries.FEATURE)
                .getOrThrow(feature)
                .value()
                .place(level, level.getChunkSource()
                    .getGenerator(),
                    level.getRandom(), at);
        // A tree that never grew fails the test at setup instead of leaving a site without that
        // tree.
        if (!grew)
            helper.fail("the test's " + feature.identifier() + " did not grow at " + pos);
    }

    /** A chorus stalk of three blocks on end stone, with a flower on top. */
    static void chorus(WorklingGameTestHelper helper, BlockPos pos) {
        // The end stone gives the stalk its ground.
        helper.setBlock(pos.below(), Blocks.END_STONE.defaultBlockState());
        // The three stalk blocks are connected up and down, and are set with client updates only,
        // without neighbour updates, so the connection states stay as written.
        for (int y = 0; y < 3; y++)
            helper.getLevel()
                .setBlock(helper.absolutePos(pos.above(y)), Blocks.CHORUS_PLANT.defaultBlockState()
                    .setValue(ChorusPlantBlock.DOWN, true)
                    .setValue(ChorusPlantBlock.UP, true),
                    Block.UPDATE_CLIENTS);
        // The top flower is set with AGE 5, the highest age a chorus flower has.
        helper.getLevel()
            .setBlock(helper.absolutePos(pos.above(3)), Blocks.CHORUS_FLOWER.defaultBlockState()
                .setValue(ChorusFlowerBlock.AGE, 5),
                Block.UPDATE_CLIENTS);
    }

    /**
     * Puts grass blocks under every air cell of the rectangle and scatters plants on them: one-block
     * plants on every other cell and some tall grass in between. {@code skip} leaves cells out.
     */
    static void meadow(WorklingGameTestHelper helper, BlockPos lo, BlockPos hi, Predicate<BlockPos> skip) {
        // One-block plants used in turn, cycling through the array by the running index i.
        BlockState[] plants = {
            Blocks.SHORT_GRASS.defaultBlockState(),
            Blocks.POPPY.defaultBlockState(),
            Blocks.FERN.defaultBlockState(),
            Blocks.DANDELION.defaultBlockState(),
            Blocks.OAK_SAPLING.defaultBlockState(),
            Blocks.SWEET_BERRY_BUSH.defaultBlockState(),
            Blocks.DEAD_BUSH.defaultBlockState(),
            Blocks.BUSH.defaultBlockState() };
        int i = 0;
        // Cells holding a block, such as tree trunks grown earlier, are skipped, as are cells the
        // skip predicate matches.
        for (BlockPos pos : BlockPos.betweenClosed(lo, hi)) {
            if (skip.test(pos) || !helper.getBlockState(pos)
                .isAir())
                continue;
            // Every free cell gets a grass block under it, even when no plant is put on it.
            helper.setBlock(pos.below(), Blocks.GRASS_BLOCK.defaultBlockState());
            // Cells whose x + z is even get the next plant from the list. For example, (3,5) sums
            // to 8 and gets a plant.
            if ((pos.getX() + pos.getZ()) % 2 == 0) {
                helper.setBlock(pos, plants[i++ % plants.length]);
            } else if ((pos.getX() * 3 + pos.getZ()) % 7 == 0) {
                // The odd cells where 3x + z is a multiple of 7 get tall grass, for example (2,1),
                // since 6 + 1 = 7.
                helper.setBlock(pos, Blocks.TALL_GRASS.defaultBlockState());
                // The upper half goes straight into the level with client updates only, so the two
                // halves are not split up by neighbour updates; it overwrites whatever is above.
                helper.getLevel()
                    .setBlock(helper.absolutePos(pos.above()),
                        Blocks.TALL_GRASS.defaultBlockState()
                            .setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER),
                        Block.UPDATE_CLIENTS);
            }
        }
    }

    /** The same hut as in {@link TestRelease027Beta8}. */
    static Map<BlockPos, BlockState> hut() {
        return TestRelease027Beta8.hut();
    }

    /**
     * True for x and z from HUT to HUT plus 6 inclusive, the hut's 7x7 footprint; y is not
     * checked.
     */
    static boolean inHut(BlockPos pos) {
        return pos.getX() >= HUT.getX() && pos.getX() <= HUT.getX() + 6 &&
            pos.getZ() >= HUT.getZ() && pos.getZ() <= HUT.getZ() + 6;
    }

    // ---- The Builder fells the trees before it builds ----

    @GameTest(template = "vault_platform", timeoutTicks = 20000)
    public static void builderFellsTreesFirstAndClearsPlants(WorklingGameTestHelper helper) {
        // A mock survival player owns the chests and tunes the team.
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        Map<BlockPos, BlockState> build = hut();
        // The blueprint is saved before any tree is grown, so the schematic holds only the hut and
        // the trees grow on the cleared ground.
        ItemStack blueprint = blueprint(helper, build, HUT, HUT.offset(6, 6, 6), "builder_beta9_trees");

        // Trees of several kinds in and around the hut, grown before the Builder starts.
        BlockPos spruce = HUT.offset(2, 0, 2);
        // The oak and the fungus stand outside the hut's 7x7 footprint, and the other trees at its
        // edge or corners.
        BlockPos oak = HUT.offset(10, 0, 3);
        BlockPos azalea = HUT.offset(-1, 0, 7);
        BlockPos mushroom = HUT.offset(7, 0, -1);
        BlockPos fungus = HUT.offset(5, 0, 8);
        BlockPos chorusAt = HUT.offset(1, 0, -2);
        // The mega spruce grows from a 2x2 podzol base, and each other tree from a single block of
        // its own ground.
        tree(helper, TreeFeatures.MEGA_SPRUCE, spruce, Blocks.PODZOL.defaultBlockState(), true);
        tree(helper, TreeFeatures.FANCY_OAK, oak, Blocks.GRASS_BLOCK.defaultBlockState(), false);
        tree(helper, TreeFeatures.AZALEA_TREE, azalea, Blocks.ROOTED_DIRT.defaultBlockState(), false);
        tree(helper, TreeFeatures.HUGE_RED_MUSHROOM, mushroom, Blocks.MYCELIUM.defaultBlockState(), false);
        tree(helper, TreeFeatures.CRIMSON_FUNGUS_PLANTED, fungus, Blocks.CRIMSON_NYLIUM.defaultBlockState(), false);
        // The chorus stalk is the sixth thing to fell, next to the five grown features.
        chorus(helper, chorusAt);
        // Plants on every free cell around the site.
        meadow(helper, HUT.offset(-2, 0, -2), HUT.offset(8, 0, 8), pos -> false);

        // Five golems take the five HOMES, with the master chest in the first one.
        Site site = network(helper, 5, blueprint, build, HUT, HUT.offset(6, 6, 6), HOMES, owner);
        int[] counters = watch(helper, site);
        helper.succeedWhen(() -> {
            assertBuilt(helper, site, counters);
            assertSiteClear(helper, site);
            BuilderProject p = site.project();
            // Six trees, the chorus included, and every one felled whole.
            if (p.treesFelled < 6)
                helper.fail("only " + p.treesFelled + " of the 6 trees were felled");
            // The base of each tree must be air afterwards unless the hut itself has a block
            // there, which may be the case for the spruce standing inside it.
            for (BlockPos trunk : List.of(spruce, oak, azalea, mushroom, fungus, chorusAt))
                if (!helper.getBlockState(trunk)
                    .isAir() && !site.build()
                        .containsKey(trunk))
                    helper.fail("the tree at " + trunk + " is not gone: " + helper.getBlockState(trunk));
            // Checks the thirteen blocks above the oak's base for logs, so a trunk cut only at its
            // foot also fails.
            for (int y = 1; y < 14; y++)
                if (TreeCutter.isLog(helper.getBlockState(oak.above(y))))
                    helper.fail("the oak's trunk is still standing at " + oak.above(y));
            // Nothing may be cleared while a tree nobody felled is still standing.
            int beforeTrees = site.golems()
                .stream()
                .mapToInt(g -> g.buildGoal().clearedBeforeTrees)
                .sum();
            if (beforeTrees > 0)
                helper.fail(beforeTrees + " blocks were cleared while a tree nobody felled was still standing");
            // Plant clearings are summed over every golem, and fewer than 20 fail the test.
            int plants = site.golems()
                .stream()
                .mapToInt(g -> g.buildGoal().plantsCleared)
                .sum();
            if (plants < 20)
                helper.fail("only " + plants + " plants cleared");
            // Tools taken outside the golem's function are summed over every golem; any at all
            // fail the test.
            int foreign = site.golems()
                .stream()
                .mapToInt(g -> g.buildGoal().foreignTools)
                .sum();
            if (foreign > 0)
                helper.fail(foreign + " tools taken outside the golem's function");
            // Statistics for the log only: trees per golem, temporary scaffolding and how often a
            // golem gave up.
            Workling.LOGGER.warn(
                "[beta9-trees] finished at tick {}: longest stall {}, trees {} per golem {}, plants {}, temp scaffolding {}, gave up {}",
                helper.getTick(), counters[1], p.treesFelled,
                site.golems()
                    .stream()
                    .map(g -> g.buildGoal().treesFelled)
                    .toList(),
                plants,
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().tempScaffoldsPlaced)
                    .sum(),
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().gaveUp)
                    .sum());
        });
    }

    /** Four giant spruces along the edge of the hut, all to be felled. */
    @GameTest(template = "vault_platform", timeoutTicks = 20000)
    public static void builderGiantSpruceGroveEdge(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        Map<BlockPos, BlockState> build = hut();
        ItemStack blueprint = blueprint(helper, build, HUT, HUT.offset(6, 6, 6), "builder_beta9_grove");
        // Each spruce stands just outside the 7x7 hut, on the east, south-east, south and far
        // side, and has a 2x2 trunk.
        List<BlockPos> spruces =
            List.of(HUT.offset(7, 0, 0), HUT.offset(8, 0, 3), HUT.offset(7, 0, 6), HUT.offset(3, 0, 7));
        for (BlockPos s : spruces)
            tree(helper, TreeFeatures.MEGA_SPRUCE, s, Blocks.PODZOL.defaultBlockState(), true);
        Site site = network(helper, 5, blueprint, build, HUT, HUT.offset(6, 6, 6), HOMES, owner);
        int[] counters = watch(helper, site);
        helper.succeedWhen(() -> {
            assertBuilt(helper, site, counters);
            assertSiteClear(helper, site);
            // Only the base block of each spruce is checked here; assertSiteClear above covers the
            // rest of the site.
            for (BlockPos s : spruces)
                if (TreeCutter.isLog(helper.getBlockState(s)))
                    helper.fail("the spruce at " + s + " still stands");
            Workling.LOGGER.warn("[beta9-grove] finished at tick {}: longest stall {}, trees {}",
                helper.getTick(), counters[1], site.project().treesFelled);
        });
    }

    // ---- Builders under a crown ----

    /** A dark oak beside the hut with a crown of leaves over the whole hut and a branch across
     *  it; the golems start inside the hut, under the crown. */
    @GameTest(template = "vault_platform", timeoutTicks = 20000)
    public static void buildersUnderACrown(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        Map<BlockPos, BlockState> build = hut();
        ItemStack blueprint = blueprint(helper, build, HUT, HUT.offset(6, 6, 6), "builder_beta9_crown");
        // The 2x2 dark oak at (8,0,2) stands right beside the hut's x = 6 wall.
        BlockPos oakAt = HUT.offset(8, 0, 2);
        tree(helper, TreeFeatures.DARK_OAK, oakAt, Blocks.GRASS_BLOCK.defaultBlockState(), true);
        // A fancy oak on the other side adds a second crown over the hut.
        tree(helper, TreeFeatures.FANCY_OAK, HUT.offset(3, 0, -3), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        // A layer of leaves right over the hut.
        for (int x = -1; x <= 7; x++)
            for (int z = -1; z <= 7; z++) {
                // The leaf layer lies at y 7, one above the hut's top layer, over the hut and one
                // ring around it; only cells that are still air get leaves.
                BlockPos leaf = HUT.offset(x, 7, z);
                // DISTANCE 7 is the value for leaves not connected to any log; setting them
                // without neighbour updates keeps it.
                if (helper.getBlockState(leaf)
                    .isAir())
                    helper.getLevel()
                        .setBlock(helper.absolutePos(leaf),
                            Blocks.DARK_OAK_LEAVES.defaultBlockState()
                                .setValue(LeavesBlock.DISTANCE, 7),
                            Block.UPDATE_CLIENTS);
            }
        // A trunk beside the hut...
        for (int y = 1; y <= 7; y++)
            helper.getLevel()
                .setBlock(helper.absolutePos(HUT.offset(8, y, 3)), Blocks.DARK_OAK_LOG.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
        // ...and a horizontal branch from it across the hut.
        for (int x = 7; x >= -1; x--)
            helper.getLevel()
                .setBlock(helper.absolutePos(HUT.offset(x, 8, 3)),
                    Blocks.DARK_OAK_LOG.defaultBlockState()
                        .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X),
                    Block.UPDATE_CLIENTS);
        // Three golems, so the tick handler below waits for three.
        Site site = network(helper, 3, blueprint, build, HUT, HUT.offset(6, 6, 6), HOMES, owner);
        // Once the golems are out, move them into the hut, under the crown.
        int[] moved = { 0 };
        helper.onEachTick(() -> {
            // site.golems() is filled by the handler that watch() registers, so this waits for the
            // tick on which all three appear.
            if (moved[0] == 0 && site.golems()
                .size() == 3) {
                moved[0] = 1;
                // The golems land at x 2.5, 3.5 and 4.5, z 3.5, on the hut floor. watch counts
                // these three teleports as position jumps, which is why three jumps are allowed
                // below.
                for (int i = 0; i < 3; i++)
                    site.golems()
                        .get(i).teleportTo(helper.absolutePos(HUT)
                            .getX() + 2.5 + i,
                            helper.absolutePos(HUT)
                                .getY(),
                            helper.absolutePos(HUT)
                                .getZ() + 3.5);
            }
        });
        int[] counters = watch(helper, site);
        helper.succeedWhen(() -> {
            assertBuilt(helper, site, counters, 3);
            assertSiteClear(helper, site);
            if (site.project()
                .treesFelled < 1)
                helper.fail("the tree over the hut was not felled");
            Workling.LOGGER.warn("[beta9-crown] finished at tick {}: longest stall {}, trees {}",
                helper.getTick(), counters[1], site.project()
                    .treesFelled);
        });
    }

    /** A cobblestone floor on sand with one block missing over a pit; a golem is put into the
     *  pit and has to get out for the last block to be placed. */
    @GameTest(template = "vault_platform", timeoutTicks = 6000)
    public static void builderOutOfTheMissingPit(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        // The floor is 7x7 at y 3, on top of the two sand layers at y 1 and 2.
        BlockPos min = new BlockPos(10, 3, 8);
        BlockPos max = min.offset(6, 0, 6);
        // Two layers of sand under the whole station.
        for (int x = 0; x < 22; x++)
            for (int z = 0; z < 20; z++) {
                // Two layers of sand, at y 1 and 2, across a 22 by 20 area.
                helper.setBlock(new BlockPos(x, 1, z), Blocks.SAND.defaultBlockState());
                helper.setBlock(new BlockPos(x, 2, z), Blocks.SAND.defaultBlockState());
            }
        // The homes are raised by two so the chests stand on the sand.
        List<BlockPos> homes = HOMES.stream()
            .map(h -> h.above(2))
            .toList();

        // A LinkedHashMap keeps the blocks in the order they were put.
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        for (int x = 0; x <= 6; x++)
            for (int z = 0; z <= 6; z++)
                build.put(min.offset(x, 0, z), Blocks.COBBLESTONE.defaultBlockState());
        // Saving the blueprint clears the whole floor again, and the floor is put back below.
        ItemStack blueprint = blueprint(helper, build, min, max, "builder_beta9_pit");
        // The pit is the sand cell below the floor's middle, at (13,2,11).
        BlockPos pit = min.offset(3, -1, 3);
        // The floor is already there except for the block over the pit.
        build.forEach((pos, state) -> {
            // Every floor block but the one over the pit is placed, so that one block is all that
            // is left to build.
            if (!pos.equals(pit.above()))
                helper.setBlock(pos, state);
        });
        helper.setBlock(pit, Blocks.AIR.defaultBlockState());

        // Three golems, taking the homes raised onto the sand.
        Site site = network(helper, 3, blueprint, build, min, max, homes, owner);
        int[] stage = { 0 }; // 0 until the golems are out, 1 once one was put into the pit
        helper.onEachTick(() -> {
            if (stage[0] == 0 && site.golems()
                .size() == 3) {
                stage[0] = 1;
                // The second golem is put into the pit; that single teleport is the one position
                // jump assertBuilt allows below.
                BlockPos at = helper.absolutePos(pit);
                site.golems()
                    .get(1).teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            }
        });
        int[] counters = watch(helper, site);
        helper.succeedWhen(() -> {
            assertBuilt(helper, site, counters, 1);
            // Counted over every golem, stepsAside shows that some golem stepped off the missing
            // block; zero fails the test.
            int aside = site.golems()
                .stream()
                .mapToInt(g -> g.buildGoal().stepsAside)
                .sum();
            if (aside == 0)
                helper.fail("nobody stepped off the missing block");
            Workling.LOGGER.warn("[beta9-pit] finished at tick {}: longest stall {}, steps aside {}, gave up {}",
                helper.getTick(), counters[1], aside, site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().gaveUp)
                    .sum());
        });
    }

    // ---- Temporary column to clear a block ----

    /** Two cobblestone posts with a plank beam on top; a stone sits where the middle plank goes
     *  and has to be cleared from a temporary column, not from the build's scaffolding. */
    @GameTest(template = "vault_platform", timeoutTicks = 6000)
    public static void builderTemporaryColumnToClear(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        // The build is a flat frame five wide and eight high, with z fixed at 8.
        BlockPos min = new BlockPos(10, 1, 8);
        BlockPos max = min.offset(4, 7, 0);
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        for (int y = 0; y <= 7; y++) {
            // The two posts stand at x 0 and x 4, eight blocks tall each, from y 0 to y 7.
            build.put(min.offset(0, y, 0), Blocks.COBBLESTONE.defaultBlockState());
            build.put(min.offset(4, y, 0), Blocks.COBBLESTONE.defaultBlockState());
        }
        // The beam fills x 1 to 3 at y 7, level with the posts' top blocks.
        for (int x = 1; x <= 3; x++)
            build.put(min.offset(x, 7, 0), Blocks.OAK_PLANKS.defaultBlockState());
        ItemStack blueprint = blueprint(helper, build, min, max, "builder_beta9_column");
        // The stone is set after blueprint() has cleared the build, so it is not part of the
        // schematic and has to be cleared.
        helper.setBlock(min.offset(2, 7, 0), Blocks.STONE.defaultBlockState()); // the stone in the way

        // A single golem, so the only work goal is read from golem 0 below.
        Site site = network(helper, 1, blueprint, build, min, max, HOMES, owner);
        int[] counters = watch(helper, site);
        // At the first clearing, records whether any of the build's scaffolding was up (1) or not (0).
        int[] firstScaffoldVsClear = { -1 };
        helper.onEachTick(() -> {
            // On the first tick with a clearing, checks whether any position of the site plan
            // holds the Builder's scaffold; the plan's positions are read straight from the level.
            if (firstScaffoldVsClear[0] < 0 && site.project().clearedCount > 0)
                firstScaffoldVsClear[0] = site.project().sitePlan.stream()
                    .anyMatch(pos -> AllBlocks.BUILDER_SCAFFOLD.has(helper.getLevel()
                        .getBlockState(pos)))
                    ? 1
                    : 0;
        });
        helper.succeedWhen(() -> {
            assertBuilt(helper, site, counters);
            BuilderWorkGoal goal = site.golems()
                .get(0)
                .buildGoal();
            // The golem's own count of temporary scaffolds must be above zero.
            if (goal.tempScaffoldsPlaced == 0)
                helper.fail("no temporary column was put up to clear the stone");
            if (firstScaffoldVsClear[0] != 0)
                helper.fail("the stone was cleared from the build's scaffolding, not a temporary column of its own");
            Workling.LOGGER.warn("[beta9-column] finished at tick {}: temp scaffolding {}", helper.getTick(),
                goal.tempScaffoldsPlaced);
        });
    }

    // ---- Big sites ----

    /**
     * Forces the chunks over the area from {@code lo} to {@code hi}, lays stone with grass on top
     * over it and clears everything up to {@code height} above. Returns what releases the chunks
     * that were forced here.
     */
    static Runnable openGround(WorklingGameTestHelper helper, BlockPos lo, BlockPos hi, int height) {
        // Returns a Runnable that releases the chunks forced here.
        ServerLevel level = helper.getLevel();
        BlockPos a = helper.absolutePos(lo);
        BlockPos b = helper.absolutePos(hi);
        // Only the chunks this call newly forced are kept; setChunkForced returns false for a
        // chunk that was already forced, and such a chunk is not released later.
        List<long[]> forced = new ArrayList<>();
        // Block coordinates shifted right by four give chunk coordinates, rounding down for
        // negatives. For example, x from -3 to 40 gives chunks -1 to 2.
        for (int x = Math.min(a.getX(), b.getX()) >> 4; x <= Math.max(a.getX(), b.getX()) >> 4; x++)
            for (int z = Math.min(a.getZ(), b.getZ()) >> 4; z <= Math.max(a.getZ(), b.getZ()) >> 4; z++)
                if (level.setChunkForced(x, z, true))
                    forced.add(new long[] { x, z });
        for (int x = lo.getX(); x <= hi.getX(); x++)
            for (int z = lo.getZ(); z <= hi.getZ(); z++) {
                // Stone at y -1 and grass at y 0 on every cell, then every non-air block from y 1
                // up to height is set to air.
                helper.setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
                helper.setBlock(new BlockPos(x, 0, z), Blocks.GRASS_BLOCK.defaultBlockState());
                for (int y = 1; y <= height; y++)
                    if (!helper.getBlockState(new BlockPos(x, y, z))
                        .isAir())
                        helper.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
            }
        // Releases only the chunks this call recorded as newly forced.
        return () -> forced.forEach(c -> level.setChunkForced((int) c[0], (int) c[1], false));
    }

    /** A 15x15 house with two floors, windows and a door, among trees and undergrowth, built by
     *  five golems. */
    @GameTest(template = "empty_platform", timeoutTicks = 60000, isolatedRange = BIG_SITE_RANGE)
    public static void builderBigHouseInAWood(WorklingGameTestHelper helper) {
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        // min (14,1,14) with size 15 and height 11 puts max at (28,11,28).
        BlockPos min = new BlockPos(14, 1, 14);
        int size = 15;
        int height = 11;
        BlockPos max = min.offset(size - 1, height - 1, size - 1);
        // The open ground runs from -6 to 41 on x and z, a margin beyond the house for the trees
        // and homes, and is cleared 40 blocks up.
        Runnable release = openGround(helper, new BlockPos(-6, 0, -6), new BlockPos(size + 26, 0, size + 26), 40);

        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        // Each column of the footprint gets a cobblestone floor at y 0 and a spruce roof at y 10.
        for (int x = 0; x < size; x++)
            for (int z = 0; z < size; z++) {
                // Wall cells are the ring where x or z is 0 or 14.
                boolean wall = x == 0 || z == 0 || x == size - 1 || z == size - 1;
                build.put(min.offset(x, 0, z), Blocks.COBBLESTONE.defaultBlockState());
                // Wall layers run from y 1 to 9, just under the roof.
                for (int y = 1; y < height - 1; y++) {
                    // Windows fill rows 2, 3, 7 and 8 where x or z mod 4 is 2. Since 14 mod 4 is
                    // 2, on the walls at x or z = 14 every cell of those rows is a window.
                    boolean window = (y == 2 || y == 3 || y == 7 || y == 8) && (x % 4 == 2 || z % 4 == 2);
                    // The door is two blocks high, at x 7 in the z = 0 wall.
                    boolean door = z == 0 && x == size / 2 && y <= 2;
                    if (wall && !window && !door)
                        build.put(min.offset(x, y, z), Blocks.STONE_BRICKS.defaultBlockState());
                }
                // The inner cells get an oak plank floor at y 5, which makes the second storey.
                if (!wall)
                    build.put(min.offset(x, 5, z), Blocks.OAK_PLANKS.defaultBlockState());
                build.put(min.offset(x, height - 1, z), Blocks.SPRUCE_PLANKS.defaultBlockState());
            }
        // Saving the blueprint clears the house cells again before the trees and plants go in.
        ItemStack blueprint = blueprint(helper, build, min, max, "builder_beta9_big_house");

        // Trees inside the footprint...
        tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(3, 0, 3), Blocks.PODZOL.defaultBlockState(), true);
        tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(9, 0, 10), Blocks.PODZOL.defaultBlockState(), true);
        tree(helper, TreeFeatures.BIRCH, min.offset(11, 0, 4), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        // The dark oak's 2x2 trunk, at x -2 and -1, stands just outside the footprint.
        tree(helper, TreeFeatures.DARK_OAK, min.offset(-2, 0, 6), Blocks.GRASS_BLOCK.defaultBlockState(), true);
        // ...and around it.
        tree(helper, TreeFeatures.AZALEA_TREE, min.offset(size, 0, 2), Blocks.ROOTED_DIRT.defaultBlockState(), false);
        tree(helper, TreeFeatures.FANCY_OAK, min.offset(size + 4, 0, 8), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        tree(helper, TreeFeatures.FANCY_OAK, min.offset(6, 0, size + 4), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        tree(helper, TreeFeatures.HUGE_BROWN_MUSHROOM, min.offset(size, 0, size), Blocks.MYCELIUM.defaultBlockState(),
            false);
        // Plants cover every free cell from two beyond the footprint on the low side to one beyond
        // on the high side, around the trunks.
        meadow(helper, min.offset(-2, 0, -2), min.offset(size + 1, 0, size + 1), pos -> false);

        // The homes lie near the origin, on the open ground and away from the house.
        List<BlockPos> homes = List.of(new BlockPos(4, 1, 4), new BlockPos(4, 1, 8), new BlockPos(2, 1, 6),
            new BlockPos(4, 1, 1), new BlockPos(2, 1, 2));
        Site site = network(helper, 5, blueprint, build, min, max, homes, owner);
        int[] counters = watch(helper, site);
        // Progress every 500 ticks.
        helper.onEachTick(() -> {
            if (helper.getTick() % 500 == 0)
                Workling.LOGGER.info("[beta9-big] tick {}{}", helper.getTick(), state(helper, site));
        });
        helper.succeedWhen(() -> {
            // Hard falls are only logged here, while fall damage still fails the test.
            assertBuilt(helper, site, counters, 0, true);
            assertSiteClear(helper, site);
            // Releases the forced chunks once the build and site checks above have been passed.
            release.run();
            BuilderProject p = site.project();
            int beforeTrees = site.golems()
                .stream()
                .mapToInt(g -> g.buildGoal().clearedBeforeTrees)
                .sum();
            if (beforeTrees > 0)
                helper.fail(beforeTrees + " blocks were cleared while a tree nobody felled was still standing");
            Workling.LOGGER.warn(
                "[beta9-big] {} blocks finished at tick {}: longest stall {}, trees {}, plants {}, temp scaffolding {}, gave up {}, late rounds {}, placed per golem {}",
                build.size(), helper.getTick(), counters[1], p.treesFelled,
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().plantsCleared)
                    .sum(),
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().tempScaffoldsPlaced)
                    .sum(),
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().gaveUp)
                    .sum(),
                p.lateRoundsDone,
                site.golems()
                    .stream()
                    .map(g -> g.buildGoal().placedPositions.size())
                    .toList());
        });
    }

    // ---- The Gothic cathedral ----

    /**
     * Builds the cathedral schematic from the uploaded schematics folder with five golems, among
     * trees and undergrowth, with a creative owner. Fails early when the Moreblocks submod is
     * missing or the schematic file has not been copied in. Besides finishing, it checks that the
     * phase never goes back, the total to place never changes and no block already right is
     * broken again.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 400000, isolatedRange = CATHEDRAL_RANGE)
    public static void builderGothicCathedral(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The schematic uses blocks of the Moreblocks submod.
        if (!BuiltInRegistries.BLOCK.containsKey(Identifier.fromNamespaceAndPath("workling_moreblocks", "cut_scorchia_bricks"))) {
            // The schematic uses blocks of the Moreblocks submod, so without that block registered
            // the test fails and returns before any setup.
            helper.fail("Workling: Moreblocks is not installed in this run");
            return;
        }
        // The schematic is read from the same BuilderTest folder that blueprint() writes to.
        Path file = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest").resolve("gothic_cathedral_v2_0-workling.nbt");
        // The file has to be copied in by hand, so its absence fails the test before any setup.
        if (!Files.exists(file)) {
            helper.fail("copy feedback/0.2.27-beta-9/gothic_cathedral_v2_0-workling.nbt to " + file);
            return;
        }
        // A creative owner, registered in the player list for the length of the test.
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.CREATIVE);
        // The mock owner is put into the server's player list by UUID, so lookups of the owner by
        // UUID find it; it is removed again in the success check.
        level.getServer()
            .getPlayerList()
            .getPlayersByUUID()
            .put(owner.getUUID(), owner);
        // The cathedral is anchored at (16,1,16); its far corner is given as max below.
        BlockPos min = new BlockPos(16, 1, 16);
        // The ground runs from -8 to 67 on x and to 63 on z, and is cleared 48 blocks up.
        Runnable release = openGround(helper, new BlockPos(-8, 0, -8), new BlockPos(67, 0, 63), 48);
        // The blueprint straight from the file.
        ItemStack blueprint = SchematicItem.create(level, "gothic_cathedral_v2_0-workling.nbt", "BuilderTest");
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(min));
        // max is only used for the Site's bounds, and so for assertSiteClear.
        BlockPos max = min.offset(42, 31, 38);
        tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(8, 0, 8), Blocks.PODZOL.defaultBlockState(), true);
        tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(30, 0, 20), Blocks.PODZOL.defaultBlockState(), true);
        tree(helper, TreeFeatures.MEGA_SPRUCE, min.offset(44, 0, 10), Blocks.PODZOL.defaultBlockState(), true);
        tree(helper, TreeFeatures.FANCY_OAK, min.offset(20, 0, 41), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        tree(helper, TreeFeatures.DARK_OAK, min.offset(-3, 0, 25), Blocks.GRASS_BLOCK.defaultBlockState(), true);
        tree(helper, TreeFeatures.BIRCH, min.offset(18, 0, 12), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        tree(helper, TreeFeatures.OAK, min.offset(36, 0, 33), Blocks.GRASS_BLOCK.defaultBlockState(), false);
        meadow(helper, min.offset(-2, 0, -2), min.offset(44, 0, 40), pos -> false);

        List<BlockPos> homes = List.of(new BlockPos(4, 1, 4), new BlockPos(4, 1, 8), new BlockPos(2, 1, 6),
            new BlockPos(4, 1, 1), new BlockPos(2, 1, 2));
        // Passing an empty build map stocks no materials and leaves nothing for build-map checks;
        // assertSiteClear then checks every cell in its box.
        Site site = network(helper, 5, blueprint, Map.of(), min, max, homes, owner);
        int[] counters = watch(helper, site);

        // The Builder's diagnostic log is on for this run, every 30 seconds; the old settings
        // are put back at the end.
        CSchematics diagnostics = AllConfigs.server().schematics;
        // The current settings are read before they are changed, so the success check can restore
        // them.
        boolean diagWas = diagnostics.builderDiagnosticLog.get();
        int diagEvery = diagnostics.builderDiagnosticLogSeconds.get();
        diagnostics.builderDiagnosticLog.set(true);
        diagnostics.builderDiagnosticLogSeconds.set(30);

        // kept[0] holds the highest phase so far, kept[1] the first total seen, kept[2] the phase
        // drops, kept[3] the total changes and kept[4] the right blocks broken.
        int[] kept = { 0 /* highest phase */, -1 /* first total */, 0 /* phase back */, 0 /* total changes */,
            0 /* right blocks broken */ };
        long[] window = { 0 /* last progress signature */, -1 /* tick of the last progress */,
                0 /* longest window without progress */ };
        // The positions seen standing as the schematic wants; a position leaving this set marks a
        // block broken again.
        Set<BlockPos> right = new HashSet<>();
        helper.onEachTick(() -> {
            long tick = helper.getTick();
            // Logs progress every 2000 ticks.
            if (tick % 2000 == 0)
                Workling.LOGGER.info("[beta9-cathedral] tick {}{}", tick, state(helper, site));
            BuilderProject p = site.project();
            // Nothing is checked before the project and its printer are loaded, or after placement
            // is done.
            if (p == null || !p.printer.isLoaded() || p.placementDone)
                return;
            // kept[2]++ == 0 is true only on the first drop, so only the first phase drop is
            // logged while every drop is counted.
            int phase = p.phase(level);
            if (phase < kept[0] && kept[2]++ == 0)
                Workling.LOGGER.warn("[beta9-cathedral] phase {} -> {} at tick {}", kept[0], phase, tick);
            // The highest phase so far, which later phases are compared with.
            kept[0] = Math.max(kept[0], phase);
            // The first positive total becomes the reference; any later positive total that
            // differs is counted, and only the first change is logged.
            if (kept[1] < 0 && p.toPlace > 0)
                kept[1] = p.toPlace;
            else if (p.toPlace > 0 && p.toPlace != kept[1] && kept[3]++ == 0)
                Workling.LOGGER.warn("[beta9-cathedral] total {} -> {} at tick {}", kept[1], p.toPlace, tick);
            // The window restarts on any progress, or while the Builder rests or is not running.
            long sig = p.placed * 1_000_003L + p.clearedCount * 7919L + p.treesFelled * 104_729L +
                p.scaffolds.size() * 1009L;
            // Unlike watch(), this signature counts only the master's scaffolds and weighs plants
            // and scaffolds differently; a golem without a work goal adds nothing.
            for (BuilderGolem g : site.golems())
                sig += g.buildGoal() == null ? 0 : g.buildGoal().plantsCleared * 37L + g.buildGoal().scaffoldsPlaced *
                    137L;
            // The window also restarts while the Builder rests or is not running, so only working
            // time without progress is measured.
            if (sig != window[0] || window[1] < 0 || p.resting() || !p.running()) {
                window[0] = sig;
                window[1] = tick;
            }
            // window[2] is the longest working stretch without progress, reported in the final
            // log.
            window[2] = Math.max(window[2], tick - window[1]);
            // The full scan of the schematic's bounds below runs only on every twentieth tick.
            if (tick % 20 != 0)
                return;
            // Once a second: a block that stood as the schematic wants and no longer does was
            // broken again. Weathered forms of the wanted block count as right.
            BoundingBox b = p.printer.getWorldBounds();
            // Walks every position in the printer's world bounds, skipping those where the
            // schematic wants air.
            for (BlockPos pos : BlockPos.betweenClosed(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ())) {
                BlockState wanted = p.printer.schematicStateAt(pos);
                if (wanted.isAir())
                    continue;
                BlockState there = level.getBlockState(pos);
                // A position counts as right when it holds the wanted block or a weathered form of
                // it.
                boolean now = there.is(wanted.getBlock()) ||
                    BuilderProject.weatheredFrom(wanted.getBlock(), there.getBlock());
                // remove returns true only for a position that was right before, so a block broken
                // again is counted once per loss; only the first is logged.
                if (!now && right.remove(pos)) {
                    if (kept[4]++ == 0)
                        Workling.LOGGER.warn("[beta9-cathedral] a right block broken at {} ({}) at tick {}",
                            pos, wanted.getBlock(), tick);
                } else if (now) {
                    // betweenClosed hands out a reused mutable position, so an immutable copy is
                    // stored in the set.
                    right.add(pos.immutable());
                }
            }
        });
        helper.succeedWhen(() -> {
            BuilderProject p = site.project();
            // The project must end with the status "finished".
            if (!"finished".equals(p.statusMsg))
                helper.fail("not finished" + state(helper, site));
            // Logs are allowed to stay on the site here.
            assertSiteClear(helper, site, false);
            // Any phase drop, total change or right block broken fails the test.
            if (kept[2] > 0 || kept[3] > 0 || kept[4] > 0)
                helper.fail("phase back " + kept[2] + " times, total changed " + kept[3] +
                    " times, " + kept[4] + " right blocks broken");
            // Releases the forced chunks, puts back the diagnostic settings read before the run
            // and removes the mock owner from the player list.
            release.run();
            diagnostics.builderDiagnosticLog.set(diagWas);
            diagnostics.builderDiagnosticLogSeconds.set(diagEvery);
            level.getServer()
                .getPlayerList()
                .getPlayersByUUID()
                .remove(owner.getUUID());
            // Counts how many wanted blocks stand as the schematic wants, using the same rule as
            // the per-tick scan; this goes only to the log.
            BoundingBox bounds = p.printer.getWorldBounds();
            int wantedBlocks = 0;
            int rightBlocks = 0;
            for (BlockPos pos : BlockPos.betweenClosed(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(),
                bounds.maxY(), bounds.maxZ())) {
                BlockState wanted = p.printer.schematicStateAt(pos);
                if (wanted.isAir())
                    continue;
                wantedBlocks++;
                BlockState there = level.getBlockState(pos);
                if (there.is(wanted.getBlock()) || BuilderProject.weatheredFrom(wanted.getBlock(), there.getBlock()))
                    rightBlocks++;
            }
            Workling.LOGGER.warn(
                "[beta9-cathedral] beta-13 checks: total {}, phase back {}, total changes {}, right blocks broken {}, longest window without progress {} ticks, watchdog {}, standing as the schematic {}/{}",
                kept[1], kept[2], kept[3], kept[4], window[2], p.watchdogFired, rightBlocks, wantedBlocks);
            Workling.LOGGER.warn(
                "[beta9-cathedral] finished at tick {}: longest stall {}, trees {}, plants {}, gave up {}, late rounds {}, placed per golem {}",
                helper.getTick(), counters[1], p.treesFelled,
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().plantsCleared)
                    .sum(),
                site.golems()
                    .stream()
                    .mapToInt(g -> g.buildGoal().gaveUp)
                    .sum(),
                p.lateRoundsDone,
                site.golems()
                    .stream()
                    .map(g -> g.buildGoal().placedPositions.size())
                    .toList());
        });
    }

    // ---- The schematicannon is gone ----

    @GameTest(template = "vault_platform")
    public static void schematicannonRemoved(WorklingGameTestHelper helper) {
        // One id is checked in four registries, and a separate id for the data component.
        Identifier id = Identifier.fromNamespaceAndPath("workling", "schematicannon");
        List<String> wrong = new ArrayList<>();
        if (BuiltInRegistries.BLOCK.containsKey(id))
            wrong.add("block registered");
        if (BuiltInRegistries.ITEM.containsKey(id))
            wrong.add("item registered");
        if (BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id))
            wrong.add("block entity registered");
        if (BuiltInRegistries.MENU.containsKey(id))
            wrong.add("menu registered");
        if (BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(Identifier.fromNamespaceAndPath("workling",
            "schematicannon_options")))
            wrong.add("options component registered");

        // No translation may still mention the cannon.
        for (String lang : List.of("en_us", "pt_br")) {
            // Each language file is read from the classpath resources.
            try (InputStream in = TestRelease027Beta9.class.getResourceAsStream(
                "/assets/workling/lang/" + lang + ".json")) {
                // A missing language file is recorded as a failure, and the loop moves on to the
                // next language.
                if (in == null) {
                    wrong.add(lang + " not found");
                    continue;
                }
                // Each value is read as a string and lower-cased before matching.
                JsonObject json = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    String text = e.getValue()
                        .getAsString()
                        .toLowerCase(Locale.ROOT);
                    // Matches the cannon's name, the two pt_br wordings, and " cannon" with a
                    // leading space in any entry whose key does not contain "potato".
                    if (text.contains("schematicannon") || text.contains("canh\u00e3o de esquema") ||
                        text.contains("canh\u00e3o de esquemas") || text.contains(" cannon") && !e.getKey()
                            .contains("potato"))
                        wrong.add(lang + " " + e.getKey() + " still cites the cannon: " + e.getValue()
                            .getAsString());
                }
            } catch (IOException ex) {
                wrong.add(lang + ": " + ex);
            }
        }

        // The Builder reads its own option, not the cannon's.
        if (BuilderProject.shotsPerGunpowder() != AllConfigs.server()
            .schematics.builderBlocksPerGunpowder.get())
            wrong.add("the Builder does not read its own gunpowder setting");
        // The problems are collected during setup and reported from the success check.
        helper.succeedWhen(() -> {
            for (String w : wrong)
                helper.fail(w);
        });
    }

    // ---- Tab icon and submod order ----

    @GameTest(template = "vault_platform")
    public static void creativeTabIconAndSubmodOrder(WorklingGameTestHelper helper) {
        // The icon must be the mod's TAB_ICON item.
        CreativeModeTab tab = AllCreativeModeTabs.BASE_CREATIVE_TAB.get();
        List<String> wrong = new ArrayList<>();
        if (!tab.getIconItem()
            .is(AllItems.TAB_ICON.get()))
            wrong.add("the tab's icon is " + tab.getIconItem());

        // The submod tabs are ordered after Workling's.
        for (String submod : List.of("workling_moreblocks:moreblocks", "workling_voyages:main"))
            if (!tab.tabsAfter.contains(Identifier.parse(submod)))
                wrong.add("the submod tab " + submod + " is not ordered after Workling's: " + tab.tabsAfter);

        // In the sorted tabs, Workling's comes after the spawn eggs.
        List<CreativeModeTab> sorted =
            CreativeModeTabRegistry.getSortedCreativeModeTabs();
        // indexOf gives -1 for a tab that is not in the sorted list.
        int workling = sorted.indexOf(tab);
        int eggs = sorted
            .indexOf(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.SPAWN_EGGS));
        // Fails when the Workling tab sorts before the spawn eggs, including when it is missing
        // from the list and the spawn eggs are present.
        if (workling < eggs)
            wrong.add("the Workling tab comes before the spawn eggs (" + workling + " < " + eggs + ")");
        // The problems found above are reported from the success check.
        helper.succeedWhen(() -> {
            for (String w : wrong)
                helper.fail(w);
        });
    }
}
