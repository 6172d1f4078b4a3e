/*
 * Regression tests that drive builder golems over a build saved as a schematic and deployed again.
 * Each test builds blocks in the level, saves them to a schematic file, clears them and deploys a
 * blueprint item anchored at the same spot. It then sets up one or more builder chests with
 * golems, tunes helper chests to a master chest and calls play on the master's project. The shared
 * helpers run in a fixed order: hutSite sets up the Site, watch fills its golem list and tracks
 * stalls, and assertFinished checks the result inside succeedWhen. Tick callbacks write problems
 * into lists, which the succeedWhen blocks turn into failures.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderNetwork;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Regression tests for networked builder golems: a hut is saved to disk as a schematic, cleared,
 * deployed again and built by one or more golems, with blocks in the way before and during the build.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta8 {

    /** Distance moved in a single tick above which it counts as a jump. */
    private static final double TELEPORT_STEP = 1.2;
    /** Ticks without progress before the build counts as stalled. */
    static final int STALL_TICKS = 1500;

    /**
     * Relative position of the hut's lowest corner; hut(), BEFORE and LATER all offset from it, so
     * the hut spans x 8..14, y 1..7, z 7..13.
     */
    static final BlockPos HUT = new BlockPos(8, 1, 7);
    /**
     * Chest homes in network order: index 0 is the master and later entries are helpers, so a test
     * supports at most five chests.
     */
    static final List<BlockPos> HOMES = List.of(
            new BlockPos(3, 1, 4), new BlockPos(3, 1, 8), new BlockPos(1, 1, 6),
            new BlockPos(3, 1, 1), new BlockPos(1, 1, 2));

    /** A builder chest with all tools and gunpowder, and its golem spawned and linked to it. */
    static AndesiteGolemChestBlockEntity builderChest(WorklingGameTestHelper helper, BlockPos home, UUID owner) {
        // The block must be placed first so that getBlockEntity finds the chest's block entity at
        // home.
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        chest.setOwner(owner);
        var project = chest.builder();
        // Fills tool slots 0..3 from the first four entries of BuilderProject.TOOL_IDS, so slot t
        // holds tool t; the hand-off test relies on this when it empties slot 0.
        for (int i = 0; i < 4; i++)
            project.tools.setItem(i, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(BuilderProject.TOOL_IDS.get(i)))));
        project.gunpowder.setItem(0, new ItemStack(Items.GUNPOWDER, 64));
        // The golem spawns one block south of its chest, and the two are linked both ways: the
        // golem gets the chest's absolute position and the chest gets the golem's UUID.
        BuilderGolem golem = helper.spawn(AllEntityTypes.BUILDER_GOLEM.get(), home.south(), EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        return chest;
    }

    /**
     * A 7x7 hut: cobblestone walls six blocks high with a door two blocks high in one wall,
     * and an oak plank roof on top.
     */
    static Map<BlockPos, BlockState> hut() {
        // A LinkedHashMap keeps insertion order, so placing and checking blocks follow the loop
        // order.
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        for (int x = 0; x < 7; x++) for (int z = 0; z < 7; z++) {
            // Only the 24 perimeter columns of the 7x7 square get walls, so 24 x 6 = 144 wall
            // positions minus the 2 door positions leaves 142 cobblestone.
            boolean wall = x == 0 || x == 6 || z == 0 || z == 6;
            // The door is the gap at x=3, z=0 for y 0 and 1.
            for (int y = 0; y < 6 && wall; y++)
                if (x != 3 || z != 0 || y >= 2)   // the door
                    build.put(HUT.offset(x, y, z), Blocks.COBBLESTONE.defaultBlockState());
            // Every one of the 49 columns gets a roof plank at y=6, including the wall columns, so
            // the hut needs 142 cobblestone and 49 planks, 191 blocks in all.
            build.put(HUT.offset(x, 6, z), Blocks.OAK_PLANKS.defaultBlockState());
        }
        return build;
    }

    /** Wrong blocks already in the way when the build starts. */
    static final Map<BlockPos, BlockState> BEFORE = Map.of(
            HUT.offset(0, 0, 2), Blocks.DIRT.defaultBlockState(),
            HUT.offset(6, 0, 4), Blocks.DIRT.defaultBlockState(),
            HUT.offset(0, 3, 3), Blocks.OAK_LOG.defaultBlockState(),
            HUT.offset(6, 2, 1), Blocks.OAK_LOG.defaultBlockState(),
            HUT.offset(3, 6, 3), Blocks.STONE.defaultBlockState(),
            HUT.offset(1, 6, 0), Blocks.STONE.defaultBlockState());
    /** Wrong blocks put in the way once the build is under way, where still air. */
    static final Map<BlockPos, BlockState> LATER = Map.of(
            HUT.offset(4, 6, 4), Blocks.DIRT.defaultBlockState(),
            HUT.offset(2, 6, 4), Blocks.OAK_LOG.defaultBlockState(),
            HUT.offset(4, 6, 2), Blocks.STONE.defaultBlockState(),
            HUT.offset(2, 4, 6), Blocks.OAK_LOG.defaultBlockState());

    /** A build under test: the master's project, the network's chests and golems, the expected blocks and setup errors. */
    record Site(BuilderProject project, List<AndesiteGolemChestBlockEntity> chests,
                List<BuilderGolem> golems, Map<BlockPos, BlockState> build, List<String> wrong) {}

    /**
     * Deploys the hut from a saved schematic, puts the blocks in the way, tunes the helper chests to
     * the master and starts the build. The golem list is filled later, by {@link #watch}.
     */
    static Site hutSite(WorklingGameTestHelper helper, int golems, String file) {
        var level = helper.getLevel();
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        var build = hut();
        // The hut must exist in the level before saveSchematic, because the schematic is read from
        // the blocks between HUT and HUT+(6,6,6).
        build.forEach(helper::setBlock);
        // Save to disk, clear, then deploy from the saved file.
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"),
                file, true, level, helper.absolutePos(HUT), helper.absolutePos(HUT.offset(6, 6, 6)));
        // After the save, the hut is cleared so the golems have to build it again from the file.
        build.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));
        // All six BEFORE positions are hut positions (four in the walls, two in the roof), so each
        // must be broken before the right block can go there.
        BEFORE.forEach(helper::setBlock);

        List<String> wrong = new ArrayList<>();
        AndesiteGolemChestBlockEntity master = builderChest(helper, HOMES.get(0), owner.getUUID());
        List<AndesiteGolemChestBlockEntity> chests = new ArrayList<>(List.of(master));
        // Chest 0 is the master and chests 1..golems-1 are helpers; golems greater than five would
        // run past HOMES.
        for (int i = 1; i < golems; i++) {
            BlockPos home = HOMES.get(i);
            AndesiteGolemChestBlockEntity h = builderChest(helper, home, owner.getUUID());
            var tuned = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
            // A fresh chest item is tuned to the master, and BuilderNetwork.placed then joins the
            // chest already at home to the network; a failed join is kept in wrong and reported
            // only by assertFinished.
            BuilderNetwork.tune(tuned, master, owner);
            if (!BuilderNetwork.placed(level, helper.absolutePos(home), owner, tuned))
                wrong.add("the tuned chest at " + home + " did not join");
            chests.add(h);
        }
        // Materials go only into the master's project: 3 x 64 = 192 cobblestone for the 142 needed
        // and 64 planks for the 49 needed.
        var p = master.builder();
        p.materials.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        p.materials.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
        p.materials.setItem(2, new ItemStack(Items.COBBLESTONE, 64));
        p.materials.setItem(3, new ItemStack(Items.OAK_PLANKS, 64));
        // The blueprint is read back from the file saved above and marked deployed at the hut's
        // absolute anchor, so its blocks line up with the cleared hut.
        var blueprint = SchematicItem.create(level, file + ".nbt", "BuilderTest");
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(HUT));
        p.schematic.setItem(0, blueprint);
        // play runs five ticks later, after the chests and golems have settled.
        helper.runAfterDelay(5, p::play);
        return new Site(p, chests, new ArrayList<>(), build, wrong);
    }

    /**
     * Watches the build each tick and fails it when it stalls. Returns the live counters:
     * [0] position jumps, [1] tool pickups, [2] longest stall in ticks.
     */
    static int[] watch(WorklingGameTestHelper helper, Site site) {
        var level = helper.getLevel();
        var p = site.project();
        Map<BuilderGolem, Vec3> last = new HashMap<>();
        Map<BuilderGolem, Item> hands = new HashMap<>();
        // Arrays let the tick lambda change the counters while the caller keeps reading the same
        // array.
        int[] counters = {0, 0, 0};
        long[] progress = {0, -1, 0};   // [0] a fingerprint of the state, [1] last tick with progress, [2] LATER placed
        helper.onEachTick(() -> {
            // The golem list is filled once, in chest order with the master's golem first, on the
            // first tick at which any chest reports a golem.
            if (site.golems().isEmpty()) for (var chest : site.chests())
                if (chest.getGolem() instanceof BuilderGolem g) site.golems().add(g);
            for (var g : site.golems()) {
                Vec3 now = g.position();
                Vec3 before = last.put(g, now);
                // A move of more than TELEPORT_STEP in one tick counts as a jump; the first tick
                // for a golem only records its position.
                if (before != null && now.distanceTo(before) > TELEPORT_STEP) counters[0]++;
                Item hand = g.getMainHandItem().getItem();
                Item had = hands.put(g, hand);
                // A pickup is a change of main-hand item to anything but air; putting a tool away
                // does not count.
                if (had != null && hand != had && hand != Items.AIR) counters[1]++;
            }
            // progress[2] makes this run only once. Once 60 blocks are placed, each LATER block
            // goes in only where its spot is still air; three lie in the roof and one in a wall,
            // so golems must clear them mid-build.
            if (p.placed >= 60 && progress[2] == 0) {
                progress[2] = 1;
                LATER.forEach((pos, state) -> { if (level.getBlockState(helper.absolutePos(pos)).isAir()) helper.setBlock(pos, state); });
            }
            // Progress is more than 'placed': scaffolding put up or taken down and blocks in the way
            // cleared count too.
            long sig = p.placed * 1_000_003L;
            // Each term has its own multiplier or modulus, so a change in placed count, in any
            // chest's scaffold count, or in the block at any BEFORE or LATER spot normally changes
            // the sum.
            for (var chest : site.chests()) sig += chest.builder().scaffolds.size() * 1009L;
            for (var pos : BEFORE.keySet()) sig += level.getBlockState(helper.absolutePos(pos)).getBlock().hashCode() % 997;
            for (var pos : LATER.keySet()) sig += level.getBlockState(helper.absolutePos(pos)).getBlock().hashCode() % 991;
            long tick = helper.getTick();
            // The stall clock restarts when the fingerprint changes, on the first tick
            // (progress[1] starts at -1), and on every tick with a status other than running,
            // searching or b:scaffolding, so waiting or finished builds never count as stalled.
            if (sig != progress[0] || progress[1] < 0 || !("running".equals(p.statusMsg)
                    || "searching".equals(p.statusMsg) || "b:scaffolding".equals(p.statusMsg))) { progress[0] = sig; progress[1] = tick; }
            // counters[2] keeps the longest gap since the last progress; for example, progress at
            // tick 200 and no change through tick 450 gives 250.
            counters[2] = Math.max(counters[2], (int) (tick - progress[1]));
            // A stall fails the test only while the status is not finished; the message includes
            // the stall length, placed counts, tool pickups and each golem's state.
            if (tick - progress[1] > STALL_TICKS && !"finished".equals(p.statusMsg))
                helper.fail("the build stalled for " + (tick - progress[1]) + " ticks at " + p.placed
                        + " of " + p.toPlace + " placed (" + counters[1] + " tool pickups so far)" + state(helper, site));
        });
        return counters;
    }

    /** The state of the build for failure messages. */
    static String state(WorklingGameTestHelper helper, Site site) {
        var p = site.project();
        // Golem positions are relative to the test structure, each followed by its main-hand item
        // and, when it has a build goal, that goal's debug phase.
        return " (placed " + p.placed + "/" + p.toPlace
                + ", status " + p.statusMsg
                + ", golems " + site.golems().stream().map(g -> helper.relativePos(g.blockPosition())
                + " " + g.getMainHandItem().getItem()
                + (g.buildGoal() == null ? "" : " " + g.buildGoal().debugPhase())).toList() + ")";
    }

    /** Every block of the build in place, the build finished and no scaffolding left. */
    static void assertFinished(WorklingGameTestHelper helper, Site site) {
        var p = site.project();
        // Setup errors from hutSite are reported first, before the block checks.
        site.wrong().forEach(helper::fail);
        String state = state(helper, site);
        for (var e : site.build().entrySet())
            helper.assertBlockState(e.getKey(), s -> s.is(e.getValue().getBlock()),
                    s -> Component.literal("block " + e.getKey() + " is " + s + state));
        if (!"finished".equals(p.statusMsg)) helper.fail("blocks placed, build not finished" + state);
        // Every chest's project must have an empty scaffold list, and the scan below then checks
        // the level itself for any scaffold block left behind.
        for (var chest : site.chests())
            if (!chest.builder().scaffolds.isEmpty()) helper.fail("scaffolding left up by " + chest.getBlockPos() + ": "
                    + chest.builder().scaffolds.size());
        // No scaffolding block left anywhere in the structure.
        for (int x = 0; x < 22; x++) for (int z = 0; z < 20; z++) for (int y = 0; y < 14; y++)
            if (AllBlocks.BUILDER_SCAFFOLD.has(helper.getBlockState(new BlockPos(x, y, z))))
                helper.fail("a scaffolding is still at " + new BlockPos(x, y, z));
    }

    /** Four networked builders on the hut; logs the longest stall, tool pickups and jumps. */
    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderNetworkLivelock(WorklingGameTestHelper helper) {
        Site site = hutSite(helper, 4, "builder_beta8_livelock");
        int[] counters = watch(helper, site);

        helper.succeedWhen(() -> {
            assertFinished(helper, site);
            Workling.LOGGER.warn("[beta8-livelock] finished at tick {}: longest stall {}, tool pickups {}, jumps {}",
                    helper.getTick(), counters[2], counters[1], counters[0]);
        });
    }

    // ------ tool functions across the network ------

    /** Tool bits (bit t for tool t) each golem of a network of n golems is expected to get. */
    static int[] expectedFunctions(int n) {
        // Bit t stands for tool t (bits 0, 1 and 2), and index i is golem i with the master at 0.
        // With one golem the master holds all three bits. With two or more, the master holds none
        // and the helpers split them, for example n=3 gives helper 1 bit 0 and helper 2 bits 1 and
        // 2. With five, the last helper gets nothing.
        int P = 1, S = 4, A = 2;
        switch (n) {
            case 1: return new int[] {P | S | A};
            case 2: return new int[] {0, P | S | A};
            case 3: return new int[] {0, P, S | A};
            case 4: return new int[] {0, P, S, A};
            default: return new int[] {0, P, S, A, 0};
        }
    }

    /**
     * Builds the hut with n networked golems and checks that each keeps to its tool function,
     * with no teleports, falls or leftover scaffolding.
     */
    static void networkByFunction(WorklingGameTestHelper helper, int n) {
        var level = helper.getLevel();
        Site site = hutSite(helper, n, "builder_beta8_net" + n);
        int[] counters = watch(helper, site);
        int[] expected = expectedFunctions(n);
        List<String> functionsWrong = new ArrayList<>();
        boolean[] checked = {false};
        helper.onEachTick(() -> {
            // The check runs once, on the first tick at which n golems are known and the project
            // is running, so the functions are those assigned at the start of the build.
            if (!checked[0] && site.golems().size() >= n && site.project().running()) {
                checked[0] = true;
                for (int i = 0; i < n; i++) {
                    // Golem i is compared with expected[i]; this relies on watch having added the
                    // golems in chest order, master first.
                    int got = site.project().functionsOf(level, site.golems().get(i).getUUID());
                    if (got != expected[i])
                        functionsWrong.add("golem " + i + " has functions " + got + ", expected " + expected[i]);
                    boolean scaffolds = site.project().isScaffolder(level, site.golems().get(i).getUUID());
                    // Expected scaffolders are the master and any golem with no tool bits, so with
                    // n=1 the lone master both holds all tools and scaffolds, and with n=5 the
                    // fifth golem scaffolds too.
                    if (scaffolds != (i == 0 || expected[i] == 0))
                        functionsWrong.add("golem " + i + " puts up scaffolding: " + scaffolds);
                }
            }
        });

        helper.succeedWhen(() -> {
            assertFinished(helper, site);
            functionsWrong.forEach(helper::fail);
            if (!checked[0]) helper.fail("the functions were never checked");
            var p = site.project();
            // Sums are taken over all n golems' build goals, so one count above zero among them
            // fails the test.
            int foreign = 0, teleports = 0;
            float falls = 0;
            for (int i = 0; i < n; i++) {
                var g = site.golems().get(i);
                var goal = g.buildGoal();
                foreign += goal.foreignTools;
                teleports += goal.teleports;
                falls += g.fallDamageTaken + g.hardFalls;
                // Only tools 0..2 are checked; breaking with tool t fails when bit 1<<t is missing
                // from the golem's expected functions, for example a master with 0 in a network of
                // four.
                for (int t = 0; t < 3; t++)
                    if (goal.brokenPerTool[t] > 0 && (expected[i] & (1 << t)) == 0)
                        helper.fail("golem " + i + " broke " + goal.brokenPerTool[t]
                                + " blocks of tool " + t + ", not its function");
            }
            if (foreign > 0) helper.fail(foreign + " tools taken outside the golem's function");
            if (teleports > 0 || counters[0] > 0)
                helper.fail("a golem appeared somewhere: " + counters[0] + " position jumps, " + teleports + " rescues");
            if (falls > 0) helper.fail("fall damage / hard falls: " + falls);
            // At least one extra scaffold, counted by the project or by any golem's goal, is
            // required for the middle of the roof.
            if (p.extraScaffolds <= 0
                    && site.golems().stream().allMatch(g -> g.buildGoal().tempScaffoldsPlaced == 0))
                helper.fail("the roof's middle (out of reach) got no extra scaffolding");
            // Ten blocks are expected to be cleared, the six BEFORE blocks plus the four LATER
            // blocks, which assumes all LATER spots were still air when they were placed.
            if (p.clearedCount < BEFORE.size() + LATER.size())
                helper.fail("only " + p.clearedCount + " blocks in the way were cleared");
            // With helpers present, at least one helper must have placed a block; skip(1) leaves
            // out the master's golem.
            if (n > 1 && site.golems().stream().skip(1).allMatch(g -> g.buildGoal().placedPositions.isEmpty()))
                helper.fail("the helpers did not build");
            Workling.LOGGER.warn("[beta8-net{}] finished at tick {}: longest stall {}, tool pickups {}, extra scaffolding {}, placed per golem {}, broken per golem {}, up ticks {}",
                    n, helper.getTick(), counters[2], counters[1], p.extraScaffolds,
                    site.golems().stream().map(g -> g.buildGoal().placedPositions.size()).toList(),
                    site.golems().stream().map(g -> Arrays.toString(g.buildGoal().brokenPerTool)).toList(),
                    site.golems().stream().map(g -> g.buildGoal().upTicks).toList());
        });
    }

    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderNetworkOf1(WorklingGameTestHelper helper) { networkByFunction(helper, 1); }

    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderNetworkOf2(WorklingGameTestHelper helper) { networkByFunction(helper, 2); }

    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderNetworkOf3(WorklingGameTestHelper helper) { networkByFunction(helper, 3); }

    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderNetworkOf4(WorklingGameTestHelper helper) { networkByFunction(helper, 4); }

    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderNetworkOf5(WorklingGameTestHelper helper) { networkByFunction(helper, 5); }

    /**
     * With three golems, taking the pickaxe away from the first helper hands the tool functions
     * over to the second helper, and the first no longer counts.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 16000)
    public static void builderFunctionHandOff(WorklingGameTestHelper helper) {
        var level = helper.getLevel();
        Site site = hutSite(helper, 3, "builder_beta8_handoff");
        int[] counters = watch(helper, site);
        int[] stage = {0};
        List<String> wrong = new ArrayList<>();
        helper.onEachTick(() -> {
            var p = site.project();
            // Stage 0 waits until 30 blocks are placed and all three golems are known, then
            // empties tool slot 0 of the first helper's chest.
            if (stage[0] == 0 && p.placed >= 30 && site.golems().size() == 3) {
                // take the pickaxe out of the first helper's chest
                stage[0] = 1;
                site.chests().get(1).builder().tools.setItem(0, ItemStack.EMPTY);
            } else if (stage[0] == 1) {
                // The check runs on the very next tick, so the reassignment must already be done
                // by then.
                stage[0] = 2;
                UUID second = site.golems().get(2).getUUID();
                // Every function in FUNCTION_ORDER must now belong to the second helper, golem
                // index 2.
                for (int t : BuilderProject.FUNCTION_ORDER)
                    if (!second.equals(p.functionOwner(level, t)))
                        wrong.add("tool " + t + " went to " + p.functionOwner(level, t) + ", not the 2nd helper");
                // With its pickaxe gone, the first helper must no longer count as a scaffolder.
                if (p.isScaffolder(level, site.golems().get(1).getUUID()))
                    wrong.add("the helper with no tools still counts");
            }
        });

        helper.succeedWhen(() -> {
            assertFinished(helper, site);
            wrong.forEach(helper::fail);
            if (stage[0] < 2) helper.fail("the pickaxe was never taken away");
            int foreign = site.golems().stream().mapToInt(g -> g.buildGoal().foreignTools).sum();
            if (foreign > 0) helper.fail(foreign + " tools taken outside the golem's function");
            // brokenPerTool[0] above zero shows that the second helper actually broke blocks with
            // tool 0 after the hand-off.
            if (site.golems().get(2).buildGoal().brokenPerTool[0] == 0)
                helper.fail("the 2nd helper never used the pickaxe it was handed");
            Workling.LOGGER.warn("[beta8-handoff] finished at tick {}, longest stall {}",
                    helper.getTick(), counters[2]);
        });
    }

    // ------ the material pool of a network ------

    /**
     * A 3x3 block of cobblestone two high with one oak plank on top, saved and deployed like the hut.
     * The expected blocks are put into {@code build}.
     */
    static ItemStack smallBlueprint(WorklingGameTestHelper helper, BlockPos min, String file,
                                    Map<BlockPos, BlockState> build) {
        var level = helper.getLevel();
        // 3 x 3 x 2 = 18 cobblestone plus one plank at the top centre gives the 19 items that the
        // pool test expects to be used up.
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) for (int y = 0; y < 2; y++)
            build.put(min.offset(x, y, z), Blocks.COBBLESTONE.defaultBlockState());
        build.put(min.offset(1, 2, 1), Blocks.OAK_PLANKS.defaultBlockState());
        build.forEach(helper::setBlock);
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"),
                file, true, level, helper.absolutePos(min), helper.absolutePos(min.offset(2, 2, 2)));
        build.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));
        var blueprint = SchematicItem.create(level, file + ".nbt", "BuilderTest");
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(min));
        return blueprint;
    }

    /** How many of the item the container holds. */
    static int count(SimpleContainer c, Item item) {
        // Sums stack counts over every slot, so one item split over several stacks still counts in
        // full.
        int n = 0;
        for (ItemStack s : c.getItems()) if (s.is(item)) n += s.getCount();
        return n;
    }

    /** Fills the container with stacks of sticks, leaving its last {@code free} slots empty. */
    static void fillWithSticks(SimpleContainer c, int free) {
        // Sticks fill slots 0..size-free-1, so only the last free slots can take materials; for
        // example free=1 leaves just the final slot empty.
        for (int i = 0; i < c.getContainerSize() - free; i++) c.setItem(i, new ItemStack(Items.STICK, 64));
    }

    /**
     * Playing as a creative owner fills the network's free slots with the blueprint's materials,
     * master first, and only once; a survival owner's build gets nothing.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 200)
    public static void creativePlayFillsTheNetworkPool(WorklingGameTestHelper helper) {
        var level = helper.getLevel();
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.CREATIVE);
        // The creative owner is added to the server's player list by UUID, so lookups of the owner
        // through that list find it; it is removed again in succeedWhen.
        level.getServer().getPlayerList().getPlayersByUUID().put(owner.getUUID(), owner);
        ServerPlayer survivor = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);

        var build = hut();
        build.forEach(helper::setBlock);
        String file = "builder_beta8_creative";
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"),
                file, true, level, helper.absolutePos(HUT), helper.absolutePos(HUT.offset(6, 6, 6)));
        build.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));
        var blueprint = SchematicItem.create(level, file + ".nbt", "BuilderTest");
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(HUT));

        AndesiteGolemChestBlockEntity chest = builderChest(helper, HOMES.get(0), owner.getUUID());
        AndesiteGolemChestBlockEntity helperChest = builderChest(helper, HOMES.get(1), owner.getUUID());
        var tuned = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
        BuilderNetwork.tune(tuned, chest, owner);
        List<String> wrong = new ArrayList<>();
        if (!BuilderNetwork.placed(level, helper.absolutePos(HOMES.get(1)), owner, tuned))
            wrong.add("the helper did not join");

        var p = chest.builder();
        // Master materials, helper materials and the master's own chest each keep one free slot,
        // so the fill order shows in which of them each stack ends up.
        fillWithSticks(p.materials, 1);
        fillWithSticks(helperChest.builder().materials, 1);
        fillWithSticks(chest.getContainer(), 1);
        p.schematic.setItem(0, blueprint);
        AndesiteGolemChestBlockEntity lone = builderChest(helper, HOMES.get(4), survivor.getUUID());
        lone.builder().schematic.setItem(0, blueprint.copy());

        boolean[] done = {false};
        helper.onEachTick(() -> {
            // play runs once, only after both printers have loaded their schematics, and the
            // checks follow right after it.
            if (!done[0] && p.printer.isLoaded() && lone.builder().printer.isLoaded()) {
                done[0] = true;
                p.play();
                lone.builder().play();
                // The hut's 142 cobblestone go 64 into the master's materials slot, 64 into the
                // helper's materials slot and the remaining 14 into the master's chest.
                if (count(p.materials, Items.COBBLESTONE) != 64)
                    wrong.add("master's Materiais: " + count(p.materials, Items.COBBLESTONE) + " cobblestone, expected 64");
                if (count(helperChest.builder().materials, Items.COBBLESTONE) != 64)
                    wrong.add("helper's Materiais: " + count(helperChest.builder().materials, Items.COBBLESTONE) + " cobblestone");
                if (count(chest.getContainer(), Items.COBBLESTONE) != 14)
                    wrong.add("master's Ba\u00fa: " + count(chest.getContainer(), Items.COBBLESTONE) + " cobblestone, expected 14");
                // All 49 planks must end up in the helper's chest, because the other free slots
                // were already taken by cobblestone.
                if (count(helperChest.getContainer(), Items.OAK_PLANKS) != 49)
                    wrong.add("helper's Ba\u00fa: " + count(helperChest.getContainer(), Items.OAK_PLANKS) + " planks, expected 49");
                // The master's chest and materials must hold no planks, because cobblestone went
                // into them first.
                if (count(chest.getContainer(), Items.OAK_PLANKS) + count(p.materials, Items.OAK_PLANKS) != 0)
                    wrong.add("planks went before the master's Ba\u00fa had no room");
                // The survival owner's chest at HOMES.get(4) is outside the network and must get
                // no cobblestone or planks from its play.
                for (SimpleContainer c : lone.builder().materialPool())
                    if (count(c, Items.COBBLESTONE) + count(c, Items.OAK_PLANKS) != 0)
                        wrong.add("survival: materials appeared");
                // A second fill on the same project must make nothing, so the network pool gets
                // filled once only.
                int again = p.creativeFill(level);
                if (again != 0) wrong.add("a second play made " + again + " more items");
            }
        });

        helper.succeedWhen(() -> {
            if (!done[0]) helper.fail("the schematic was never loaded");
            // The mock owner is taken off the player list before any failure is reported.
            level.getServer().getPlayerList().getPlayersByUUID().remove(owner.getUUID());
            wrong.forEach(helper::fail);
        });
    }

    /**
     * A helper's chest moves its materials into its own free slots; what finds no room waits until a
     * slot in the pool is freed, and the build then uses up the whole pool.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 6000)
    public static void networkMaterialPoolAndRefill(WorklingGameTestHelper helper) {
        var level = helper.getLevel();
        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        BlockPos min = new BlockPos(12, 1, 10);
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        var blueprint = smallBlueprint(helper, min, "builder_beta8_pool", build);

        AndesiteGolemChestBlockEntity master = builderChest(helper, HOMES.get(0), owner.getUUID());
        AndesiteGolemChestBlockEntity help = builderChest(helper, HOMES.get(1), owner.getUUID());
        var tuned = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
        BuilderNetwork.tune(tuned, master, owner);
        List<String> wrong = new ArrayList<>();
        if (!BuilderNetwork.placed(level, helper.absolutePos(HOMES.get(1)), owner, tuned))
            wrong.add("the helper did not join");

        var p = master.builder();
        // The master's materials have no free slot, and the helper's have exactly one.
        fillWithSticks(p.materials, 0);
        fillWithSticks(help.builder().materials, 1);
        // The helper's chest holds 18 cobblestone and 1 plank: the cobblestone should fill the
        // helper's one free slot and the plank should find no room.
        help.getContainer().setItem(0, new ItemStack(Items.COBBLESTONE, 18));
        help.getContainer().setItem(1, new ItemStack(Items.OAK_PLANKS, 1));
        p.schematic.setItem(0, blueprint);

        int[] stage = {0};
        helper.onEachTick(() -> {
            // By tick 45 the move from the helper's chest should be done; after the check, slot 0
            // of the master's materials is emptied to free a slot in the pool.
            if (stage[0] == 0 && p.printer.isLoaded() && helper.getTick() > 45) {
                int moved = count(help.builder().materials, Items.COBBLESTONE);
                if (moved != 18)
                    wrong.add("the helper's Materiais got " + moved + " cobblestone from its Ba\u00fa, expected 18");
                if (count(help.getContainer(), Items.OAK_PLANKS) != 1)
                    wrong.add("the planks left the helper's Ba\u00fa with no room anywhere");
                p.materials.setItem(0, ItemStack.EMPTY);
                stage[0] = 1;
            } else if (stage[0] == 1 && helper.getTick() > 90) {
                // By tick 90 the plank still waiting in the helper's chest should have moved into
                // the master's freed slot; the build is then started.
                if (count(p.materials, Items.OAK_PLANKS) != 1)
                    wrong.add("the freed slot of the master's Materiais did not get the planks");
                stage[0] = 2;
                p.play();
            }
        });

        helper.succeedWhen(() -> {
            wrong.forEach(helper::fail);
            if (stage[0] < 2) helper.fail("not started yet");
            for (var e : build.entrySet())
                helper.assertBlockState(e.getKey(), s -> s.is(e.getValue().getBlock()),
                        s -> Component.literal("block " + e.getKey() + " is " + s + " (status " + p.statusMsg + ")"));
            if (!"finished".equals(p.statusMsg)) helper.fail("not finished: " + p.statusMsg);
            // All 19 items, 18 cobblestone and 1 plank, must be used up, so none may remain
            // anywhere in the master's material pool.
            int left = 0;
            for (SimpleContainer c : p.materialPool())
                left += count(c, Items.COBBLESTONE) + count(c, Items.OAK_PLANKS);
            if (left != 0) helper.fail(left + " items of the build left in the pool (all 19 should be used)");
        });
    }
}
