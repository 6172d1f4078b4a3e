/*
 * Three game tests and one shared builder routine. The two builder tests run clearsAndBuilds in
 * survival and in creative. That routine builds a small house, exports it as a schematic, removes
 * it and leaves obstacles, then stocks a builder chest, links a golem, starts the project and
 * polls until every check holds. The large-schematic test writes a synthetic schematic file,
 * force-loads the chunks it covers, times four builder steps one after another, and releases only
 * the chunks it forced itself. The warrior test drives WarriorGuard through toggle, offend and
 * isMarked, with offences scheduled on later ticks.
 */
package mod.workling.infrastructure.gametest.tests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.netheriteGolem.NetheriteGolem;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * Regression tests for 0.2.7 beta 4 — the builder's clear-then-build cycle with tools, the
 * warrior's Agressivo mode, and loading a very large schematic without stalling the server.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta4 {

    /**
     * Shared by both builder tests; clearsAndBuilds also uses it to unregister the creative owner
     * 10 ticks before the timeout, at tick 4790.
     */
    private static final int TIMEOUT = 4800;
    /* Most trips home the builder may make during the build; they are only for tools. */
    static final int MAX_TRIPS = 4;

    /**
     * Survival: the chest holds one stack of each material, and the smooth stone actually spent is
     * checked at the end.
     */
    @GameTest(template = "vault_platform", timeoutTicks = TIMEOUT)
    public static void builderClearsWithToolsSurvival(WorklingGameTestHelper helper) {
        clearsAndBuilds(helper, false);
    }

    /**
     * Creative: a mock creative player is registered as owner and no materials are stocked.
     */
    @GameTest(template = "vault_platform", timeoutTicks = TIMEOUT)
    public static void builderClearsWithToolsCreative(WorklingGameTestHelper helper) {
        clearsAndBuilds(helper, true);
    }

    /**
     * A schematic bigger than a chunk goes into the chest: the loading, the checklist, the scan
     * of its bounds and the first target search are each timed and must stay within their limits.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 200)
    public static void largeSchematicLoadsWithoutFreezing(WorklingGameTestHelper helper) {
        // The server level is used directly for chunk forcing and world reads, which take absolute
        // coordinates.
        ServerLevel level = helper.getLevel();

        // Walls, floors and pillars of material, written straight into a schematic file.
        final int sx = 50, sy = 30, sz = 50;
        // The same name is passed to SchematicItem.create together with the "BuilderTest" folder,
        // so the chest reads back this exact file.
        final String file = "large_beta4.nbt";
        CompoundTag tag = new CompoundTag();
        ListTag palette = new ListTag();
        // List order fixes the palette indices used below: 0 stone bricks, 1 oak planks, 2 glass,
        // 3 oak log.
        for (String id : List.of("minecraft:stone_bricks", "minecraft:oak_planks",
                "minecraft:glass", "minecraft:oak_log")) {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", id);
            palette.add(entry);
        }
        ListTag blocks = new ListTag();
        // Counts only the cells written; the end check compares the checklist's toPlace against
        // half of this.
        int count = 0;
        for (int x = 0; x < sx; x++) {
            for (int y = 0; y < sy; y++) {
                for (int z = 0; z < sz; z++) {
                    // The wall is the outer ring of the 50x50 footprint on every layer.
                    boolean wall = x == 0 || z == 0 || x == sx - 1 || z == sz - 1;
                    boolean floor = y % 6 == 0;
                    boolean pillar = x % 7 == 0 && z % 7 == 0;
                    // Interior cells that are neither wall, floor nor pillar are left out of the
                    // file entirely.
                    if (!wall && !floor && !pillar) continue;
                    // Pillar wins over floor, and floor wins over wall. For example, (0,0,0) is a
                    // pillar, so oak log; (7,6,3) is a floor, so planks; (0,3,5) is a wall with
                    // y%6==3, so glass; (0,4,5) is a wall, so stone bricks.
                    int state = pillar ? 3 : floor ? 1 : (y % 6 == 3 ? 2 : 0);
                    CompoundTag block = new CompoundTag();
                    ListTag pos = new ListTag();
                    pos.add(IntTag.valueOf(x));
                    pos.add(IntTag.valueOf(y));
                    pos.add(IntTag.valueOf(z));
                    block.put("pos", pos);
                    block.putInt("state", state);
                    blocks.add(block);
                    count++;
                }
            }
        }
        ListTag size = new ListTag();
        size.add(IntTag.valueOf(sx));
        size.add(IntTag.valueOf(sy));
        size.add(IntTag.valueOf(sz));
        tag.put("size", size);
        tag.put("palette", palette);
        tag.put("blocks", blocks);
        tag.put("entities", new ListTag());
        // The file is stamped with the running game's data version, so it is read as current data.
        tag.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        try {
            Path dir = WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest");
            Files.createDirectories(dir);
            // Written compressed straight into the uploads folder, so the builder loads it like
            // any uploaded schematic.
            NbtIo.writeCompressed(tag, dir.resolve(file));
        } catch (IOException exception) {
            // Nothing can be loaded without the file, so the test stops here.
            helper.fail("could not write the test schematic: " + exception);
            return;
        }

        BlockPos home = new BlockPos(2, 1, 2);
        // The anchor is absolute because the blueprint's anchor component is a world position.
        BlockPos anchor = helper.absolutePos(new BlockPos(6, 1, 6));
        // Force-load the chunks the schematic covers, so the measurement runs against a loaded world.
        java.util.List<long[]> forced = new java.util.ArrayList<>();
        // Chunk range from anchor>>4 to (anchor+size)>>4 inclusive. For example, anchor x=100
        // gives chunks 6 to 9. Since anchor+50 is one past the last block, one extra chunk can be
        // included.
        for (int cx = anchor.getX() >> 4; cx <= (anchor.getX() + sx) >> 4; cx++) {
            for (int cz = anchor.getZ() >> 4; cz <= (anchor.getZ() + sz) >> 4; cz++) {
                // Only chunks whose forced flag this call changed are recorded, so the cleanup
                // never unforces chunks something else had forced.
                if (level.setChunkForced(cx, cz, true)) {
                    forced.add(new long[]{cx, cz});
                }
            }
        }
        // A second pass fetches every chunk so they are present before any timing starts.
        for (int cx = anchor.getX() >> 4; cx <= (anchor.getX() + sx) >> 4; cx++) {
            for (int cz = anchor.getZ() >> 4; cz <= (anchor.getZ() + sz) >> 4; cz++) {
                level.getChunk(cx, cz);
            }
        }
        ItemStack blueprint = mod.workling.content.schematics.SchematicItem.create(level, file, "BuilderTest");
        // Marked as deployed at the anchor, so the project treats the schematic as placed in the
        // world.
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, anchor);

        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest =
            (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        var project = chest.builder();
        project.setReplaceMode(3);
        project.schematic.setItem(0, blueprint);

        // The deploy: reading the file and preparing the printer.
        long t0 = System.nanoTime();
        // Only this first tick is timed as the load.
        project.tick(level);
        long load = System.nanoTime() - t0;
        if (!project.printer.isLoaded() || project.printer.isErrored()) {
            // The forced chunks are released before reporting, since the failure may end the test
            // before the release further down.
            for (long[] c : forced) level.setChunkForced((int) c[0], (int) c[1], false);
            helper.fail("the large schematic did not load: status " + project.statusMsg);
        }

        // The checklist, counted once more.
        t0 = System.nanoTime();
        // Timed on its own, separately from the checklist work the deploy tick may already have
        // done.
        project.updateChecklist(level);
        long checklist = System.nanoTime() - t0;

        // Scanning the whole bounds against the world, 4096 positions per slice; the slowest slice counts.
        BoundingBox bounds = project.printer.getWorldBounds();
        long worstScan = 0;
        int scanned = 0;
        // betweenClosed covers the bounds inclusively. For 50x30x50 bounds that is 75,000
        // positions: 18 full slices of 4096 and a last slice of 1,272. Only the slowest slice is
        // kept.
        java.util.Iterator<BlockPos> it = BlockPos.betweenClosed(bounds.minX(), bounds.minY(),
            bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ()).iterator();
        while (it.hasNext()) {
            t0 = System.nanoTime();
            for (int i = 0; i < 4096 && it.hasNext(); i++) {
                project.needsClearing(level, it.next());
                scanned++;
            }
            worstScan = Math.max(worstScan, System.nanoTime() - t0);
        }

        // The project is started first, so claim searches targets in a running build.
        project.play();
        t0 = System.nanoTime();
        // A golem that is not there: what is measured is the search for its first target.
        project.claim(level, java.util.UUID.randomUUID());
        // The claim's result is ignored; only its elapsed time is kept.
        long target1 = System.nanoTime() - t0;

        // Logged on every run, passing or not, so the timings and the blocksNotLoaded flag can be
        // compared across machines.
        mod.workling.Workling.LOGGER.info(String.format(
            "[beta4-large] %d blocks in %dx%dx%d: load+checklist %.1f ms, checklist again %.1f ms, scan %d positions worst tick %.1f ms, first target %.1f ms, toPlace %d, not loaded %s",
            count, sx, sy, sz, load / 1e6, checklist / 1e6, scanned, worstScan / 1e6, target1 / 1e6,
            project.toPlace, project.checklist.blocksNotLoaded));
        // Released before the checks, so a failing check below leaves no chunks forced.
        for (long[] c : forced) level.setChunkForced((int) c[0], (int) c[1], false);

        // Generous limits, so the measurement survives a slow machine.
        if (load > 1_500_000_000L || checklist > 1_000_000_000L
                || worstScan > 250_000_000L || target1 > 250_000_000L) {
            // Limits are in nanoseconds: 1.5 s for load, 1 s for the checklist, and 250 ms for
            // both the worst slice and the first target. Exceeding any one fails the test.
            helper.fail(String.format("large schematic too slow: load %.0f ms, checklist %.0f ms, scan tick %.0f ms, target %.0f ms",
                load / 1e6, checklist / 1e6, worstScan / 1e6, target1 / 1e6));
        }
        // Integer half of count. A low toPlace is reported with what the world and the schematic
        // hold at the anchor, plus the mode, loading and border state.
        if (project.toPlace < count / 2) {
            BlockPos probe = anchor; // schematic (0,0,0) is on the first block, at the anchor
            helper.fail("checklist counted " + project.toPlace + " of " + count + " blocks; at " + probe
                + " world " + level.getBlockState(probe) + " schematic " + project.printer.schematicStateAt(probe)
                + " mode " + project.replaceMode
                + " loaded " + level.isLoaded(probe) + " border " + level.getWorldBorder().isWithinBounds(probe));
        }
        // The project is stopped before succeeding, so it does not keep working after the test.
        project.stop();
        helper.succeed();
    }

    /**
     * The warrior guard: only the owner switches it to Agressivo, and there the third offence
     * marks the player as a target until the mode goes back to Pacífico.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 200)
    public static void warriorAggressiveModeMarksOnThirdOffence(WorklingGameTestHelper helper) {
        // WarriorGuard state is static and outlives a single test, so it is cleared first.
        mod.workling.content.equipment.andesiteGolem.WarriorGuard.clear();
        BlockPos home = new BlockPos(2, 1, 2);
        // The netherite chest exposes the same block entity class as the builder chest, hence the
        // same cast.
        helper.setBlock(home, AllBlocks.NETHERITE_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest =
            (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);

        ServerPlayer owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        ServerPlayer intruder = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        // Only the owner is set; the intruder has no relation to the chest.
        chest.setOwner(owner.getUUID());

        NetheriteGolem golem = helper.spawn(AllEntityTypes.NETHERITE_GOLEM.get(),
            new BlockPos(2, 2, 2), EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        // The intruder stands inside the platform near the golem, so huntsPlayer can later see it
        // in the guarded area.
        intruder.setPos(Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(5, 1, 5))));

        ServerLevel level = helper.getLevel();
        // The chest's absolute position is passed to offend as the place of every offence.
        BlockPos where = helper.absolutePos(home);

        // Só o dono manda no guarda.
        mod.workling.content.equipment.andesiteGolem.WarriorGuard.toggle(chest, intruder);
        // A toggle by a non-owner must leave the mode unchanged.
        if (chest.isAggressive()) helper.fail("a player who is not the owner switched the warrior to Agressivo");

        // Pacífico: bater no Guerreiro não é infração nenhuma.
        if (mod.workling.content.equipment.andesiteGolem.WarriorGuard.offend(level, owner.getUUID(), intruder, where)) {
            helper.fail("an offence was counted with the warrior in Pacífico");
        }
        mod.workling.content.equipment.andesiteGolem.WarriorGuard.toggle(chest, owner);
        if (!chest.isAggressive()) helper.fail("the owner could not switch the warrior to Agressivo");

        // Ataques separados por 21 ticks: eles não se fundem. Três marcam.
        int gap = 21;
        for (int i = 0; i < 3; i++) {
            // A per-iteration copy, because the lambda cannot capture the loop variable i.
            int n = i + 1;
            helper.runAfterDelay(1 + i * gap, () -> {
                // offend returns whether the hit was counted. The repeated call right after it
                // must not raise the count. The mark must appear after the third offence and not
                // before.
                if (!mod.workling.content.equipment.andesiteGolem.WarriorGuard.offend(level, owner.getUUID(), intruder, where))
                    helper.fail("offence " + n + " was not counted");
                // Um segundo acerto no mesmo instante não pode virar uma segunda infração.
                mod.workling.content.equipment.andesiteGolem.WarriorGuard.offend(level, owner.getUUID(), intruder, where);
                boolean marked = mod.workling.content.equipment.andesiteGolem.WarriorGuard.isMarked(level, owner.getUUID(), intruder);
                if (marked != (n == 3)) {
                    helper.fail("after offence " + n + " marked = " + marked + " (strikes "
                        + mod.workling.content.equipment.andesiteGolem.WarriorGuard.strikes(level, owner.getUUID(), intruder) + ")");
                }
            });
        }
        // Runs at tick 68, 25 ticks after the third offence and well inside the 200-tick timeout.
        helper.runAfterDelay(3 * gap + 5, () -> {
            if (!golem.huntsPlayer(intruder)) {
                helper.fail("the Agressivo warrior does not take the marked player in its area as a target");
            }
            // A marca dura até a próxima troca de dia/noite.
            long expires = mod.workling.content.equipment.andesiteGolem.WarriorGuard.expiry(level) - level.getGameTime();
            // The remaining lifetime must lie in (3000, 27000] ticks.
            if (expires <= 3_000 || expires > 27_000) {
                helper.fail("a mark lasts " + expires + " ticks (next day/night change + 3000)");
            }
            // Quem não é dono quebra o baú guardado, mesmo de picareta, na velocidade de pedra na mão.
            net.minecraft.world.item.ItemStack pick = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.NETHERITE_PICKAXE);
            // The pickaxe is held only while the chest's progress is read, then the hand is
            // emptied so stone is measured bare-handed.
            intruder.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, pick);
            var chestState = level.getBlockState(where);
            float chestProgress = chestState.getDestroyProgress(intruder, level, where);
            intruder.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
            /* A barra compara com pedra quebrada na mão. */
            float stoneProgress = net.minecraft.world.level.block.Blocks.STONE.defaultBlockState()
                .getDestroyProgress(intruder, level, where);
            // A 1e-5 tolerance absorbs float rounding between the two progress values.
            if (Math.abs(chestProgress - stoneProgress) > 1e-5f) {
                helper.fail("foreign chest progress " + chestProgress + " per tick, stone by hand " + stoneProgress);
            }
            // Switching back must remove both the mark and the golem's hunt.
            mod.workling.content.equipment.andesiteGolem.WarriorGuard.toggle(chest, owner);
            if (mod.workling.content.equipment.andesiteGolem.WarriorGuard.isMarked(level, owner.getUUID(), intruder)
                    || golem.huntsPlayer(intruder)) {
                helper.fail("the mark survived the switch back to Pacífico");
            }
            helper.succeed();
        });
    }

    /**
     * Shared body of both builder tests; creative decides whether a creative owner or a survival
     * material stock supplies the build. The test passes on the first poll where the house stands,
     * the extra obstacles are air, the status is "finished", trips are in range, tools were used
     * and returned, and survival payment matches.
     */
    private static void clearsAndBuilds(WorklingGameTestHelper helper, boolean creative) {
        BlockPos home = new BlockPos(2, 1, 2);
        // The house fills min to min+(2,4,2): 3 wide, 5 high, 3 deep.
        BlockPos min = new BlockPos(12, 1, 12);

        // A small house, saved as the schematic and then removed.
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        // Layout: a 9-block smooth stone floor; a ring of 8 cobblestone at y=1 with the centre
        // empty; slabs on the 4 corners at y=2. Then a plank column fills the centre at y=2..4, 24
        // blocks in all.
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                build.put(min.offset(x, 0, z), Blocks.SMOOTH_STONE.defaultBlockState());
                if (x != 1 || z != 1) build.put(min.offset(x, 1, z), Blocks.COBBLESTONE.defaultBlockState());
                if (x != 1 && z != 1) build.put(min.offset(x, 2, z), Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
            }
        }
        for (int y = 2; y <= 4; y++) build.put(min.offset(1, y, 1), Blocks.OAK_PLANKS.defaultBlockState());
        // Placed first so the export reads the house from the world.
        build.forEach(helper::setBlock);

        String file = "builder_beta4_" + (creative ? "creative" : "survival");
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"), file, true,
            helper.getLevel(), helper.absolutePos(min), helper.absolutePos(min.offset(2, 4, 2)));
        // Removed after saving, so the site holds only the obstacles below.
        build.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));

        // The site starts dirty: dirt in the floor, a log in a wall, and stone where the house has
        // nothing, which must be cleared.
        Map<BlockPos, BlockState> obstacles = new LinkedHashMap<>();
        // Dirt and the log sit where the house has blocks and must be replaced. The two stones sit
        // at (1,1,1) and (1,2,0), which the house leaves empty, so they must be cleared.
        obstacles.put(min.offset(0, 0, 0), Blocks.DIRT.defaultBlockState());
        obstacles.put(min.offset(2, 1, 0), Blocks.OAK_LOG.defaultBlockState());
        obstacles.put(min.offset(1, 1, 1), Blocks.STONE.defaultBlockState());
        obstacles.put(min.offset(1, 2, 0), Blocks.STONE.defaultBlockState());
        obstacles.forEach(helper::setBlock);

        // The export gets the bare name; the blueprint gets the name with ".nbt".
        ItemStack blueprint = mod.workling.content.schematics.SchematicItem.create(helper.getLevel(), file + ".nbt", "BuilderTest");
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(min));

        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest =
            (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        var project = chest.builder();
        // Slots 0 to 3 get the items named by TOOL_IDS in order; only slots 0 to 2 are checked for
        // use at the end.
        for (int i = 0; i < 4; i++) {
            project.tools.setItem(i, new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.parse(BuilderProject.TOOL_IDS.get(i)))));
        }
        ServerPlayer owner = null;
        if (creative) {
            owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.CREATIVE);
            // Registered in the server's UUID map so lookups of the owner's UUID find it; it is
            // removed on success or near the timeout.
            helper.getLevel().getServer().getPlayerList().getPlayersByUUID().put(owner.getUUID(), owner);
            chest.setOwner(owner.getUUID());
        } else {
            // A stack of each material; the floor takes nine smooth stone, leaving 55.
            project.materials.setItem(0, new ItemStack(Items.SMOOTH_STONE, 64));
            project.materials.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
            project.materials.setItem(2, new ItemStack(Items.SMOOTH_STONE_SLAB, 64));
            project.materials.setItem(3, new ItemStack(Items.OAK_PLANKS, 64));
            chest.getPersonal().setItem(0, new ItemStack(Items.GUNPOWDER, 64));
        }
        // Build over anything; the site is dirty on purpose.
        project.setReplaceMode(3);
        project.toggleSkipMissing();

        // Spawned beside the chest and tied to it both ways: golem to chest position, chest to
        // golem UUID.
        BuilderGolem golem = helper.spawn(AllEntityTypes.BUILDER_GOLEM.get(), new BlockPos(3, 1, 2),
            EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());

        project.schematic.setItem(0, blueprint);
        // An effectively final copy for the lambdas below.
        ServerPlayer player = owner;
        // Playing is delayed 5 ticks, after the chest, golem and blueprint are all set.
        helper.runAfterDelay(5, project::play);
        if (player != null) {
            // At tick 4790 the mock player is unregistered even if the build never finishes.
            helper.runAfterDelay(TIMEOUT - 10, () ->
                helper.getLevel().getServer().getPlayerList().getPlayersByUUID().remove(player.getUUID()));
        }

        helper.succeedWhen(() -> {
            for (var e : build.entrySet()) {
                // Only the Block is compared, so slab type or other state properties do not
                // matter.
                helper.assertBlockState(e.getKey(), state -> state.is(e.getValue().getBlock()),
                    state -> Component.literal("block " + e.getKey() + " is " + state
                        + " (placed " + project.placed + ", status " + project.statusMsg
                        + ", trips " + golem.chestTrips() + ")"));
            }
            for (BlockPos pos : obstacles.keySet()) {
                // Obstacles inside the house are already covered by the block checks; only those
                // outside it must be air.
                if (!build.containsKey(pos)) {
                    helper.assertBlockState(pos, BlockBehaviour.BlockStateBase::isAir,
                        state -> Component.literal("site not cleared at " + pos + ": " + state));
                }
            }
            if (!"finished".equals(project.statusMsg)) {
                helper.fail("blocks placed, build not finished: status " + project.statusMsg);
            }
            // At least one trip and at most MAX_TRIPS.
            if (golem.chestTrips() < 1 || golem.chestTrips() > MAX_TRIPS) {
                helper.fail("trips home: " + golem.chestTrips()
                    + " (expected 1.." + MAX_TRIPS + ", only for tools)");
            }
            for (int t = 0; t < 3; t++) {
                ItemStack tool = project.tools.getItem(t);
                // A tool counts as used if it took damage or carries custom data.
                if (tool.getDamageValue() == 0 && !tool.has(DataComponents.CUSTOM_DATA)) {
                    helper.fail("tool " + BuilderProject.TOOL_IDS.get(t)
                        + " was never used: a block was broken without it");
                }
            }
            // Tools go back home; the hand ends empty.
            if (!golem.getMainHandItem().isEmpty()) {
                helper.fail("the golem ended holding " + golem.getMainHandItem() + " (tools go back home)");
            }
            int stone = project.available(new ItemStack(Items.SMOOTH_STONE));
            // 64 - 9 floor blocks = 55. Any other count means the floor was paid more or less than
            // once.
            if (!creative && stone != 55) {
                helper.fail("survival build did not pay its smooth stone: " + stone + " left");
            }
            // Survival only: the cleared dirt must show up in what the project counts as
            // available.
            if (!creative && project.available(new ItemStack(Items.DIRT)) < 1) {
                helper.fail("the cleared dirt did not go to Materiais/Baú");
            }
            if (player != null) {
                // Unregisters the mock owner once the build has passed.
                helper.getLevel().getServer().getPlayerList().getPlayersByUUID().remove(player.getUUID());
            }
        });
    }
}
