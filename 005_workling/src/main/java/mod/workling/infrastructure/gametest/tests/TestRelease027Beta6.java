/*
 * Regression game tests for one release, covering five features. A builder network (a master chest
 * plus two tuned helper chests) must rebuild a schematic wall faster than a lone Builder, never
 * place a position twice, and refuse tuning by another owner or to an already running master.
 * Warrior golem kinds must expose the mode toggle, and a placed chest must pass to the placing
 * player. Gunpowder left in the golem tab must reach the Builder's own slot, and Slime Boots must
 * wear only on large falls. Most tests collect problems into a list of strings and fail once with
 * them joined, so several faults show in one run.
 */
package mod.workling.infrastructure.gametest.tests;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderWorkGoal;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.equipment.andesiteGolem.WarriorGolem;
import mod.workling.content.equipment.andesiteGolem.WarriorGuard;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Release 027-beta6.
 * <p>
 * - Multiple Builders can be tuned to one master Builder Golem Chest and then
 *      build the project of the master Golem together.
 * - Gunpowder put in the Golem's tab refills the Builder's own Gunpowder slot.
 * - Every warrior shows the mode button.
 * - A placed Golem Chest belongs to the player who placed it.
 * - Slime Boots wear on falls.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta6 {

    /**
     * Places a Builder Golem Chest at home, sets its owner, fills tool slots 0 to 3 from the first
     * four TOOL_IDS in order, and puts a full stack of gunpowder in the gunpowder slot. It then
     * spawns a Builder golem at golemAt and links the two both ways: the golem gets the chest's
     * absolute position and the chest gets the golem's UUID. home and golemAt are relative to the
     * test structure.
     */
    private static AndesiteGolemChestBlockEntity builderChest(WorklingGameTestHelper helper, BlockPos home, BlockPos golemAt, java.util.UUID owner) {
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        chest.setOwner(owner);
        BuilderProject project = chest.builder();
        for (int i = 0; i < 4; i++)
            project.tools.setItem(i, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(BuilderProject.TOOL_IDS.get(i)))));
        project.gunpowder.setItem(0, new ItemStack(Items.GUNPOWDER, 64));

        BuilderGolem golem = helper.spawn(AllEntityTypes.BUILDER_GOLEM.get(), golemAt, EntitySpawnReason.TRIGGERED);
        // setChest takes a world position, unlike the helper calls above, so the relative home is
        // converted first.
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        return chest;
    }

    /**
     * Long timeout because three golems must walk and place a full wall while a lone Builder does
     * the same for comparison.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 6000)
    public static void builderNetworkBuildsFasterWithoutDuplicates(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ServerPlayer owner = helper.makeMockServerPlayer(GameType.SURVIVAL);
        java.util.UUID id = owner.getUUID();

        // Two 8 by 3 walls, nine blocks apart on z: wallA is the schematic source and the lone
        // Builder's target, wallB is the network's target.
        BlockPos wallA = new BlockPos(3, 1, 3);
        BlockPos wallB = new BlockPos(3, 1, 12);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 3; y++)
                helper.setBlock(wallA.offset(x, y, 0), Blocks.COBBLESTONE);
        // Builds the cobblestone wall at wallA, saves it as a schematic under BuilderTest, then
        // clears it to air so the lone Builder has to rebuild it.
        String file = "builder_beta6_wall";
        mod.workling.content.schematics.SchematicExport.saveSchematic(
            mod.workling.foundation.utility.WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"),
            file, true, level, helper.absolutePos(wallA), helper.absolutePos(wallA.offset(7, 2, 0)));
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 3; y++)
                helper.setBlock(wallA.offset(x, y, 0), Blocks.AIR);

        // Expected positions, 8 times 3 = 24 per wall, checked at the end.
        java.util.List<BlockPos> blocksA = new java.util.ArrayList<>();
        java.util.List<BlockPos> blocksB = new java.util.ArrayList<>();
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 3; y++) {
                blocksA.add(wallA.offset(x, y, 0));
                blocksB.add(wallB.offset(x, y, 0));
            }

        // The lone Builder, its golem one block south of its chest.
        AndesiteGolemChestBlockEntity single = builderChest(helper, new BlockPos(12, 1, 6), new BlockPos(12, 1, 7), id);

        BlockPos masterHome = new BlockPos(12, 1, 15);
        AndesiteGolemChestBlockEntity master = builderChest(helper, masterHome, new BlockPos(12, 1, 16), id);
        java.util.List<AndesiteGolemChestBlockEntity> helpers = new java.util.ArrayList<>();
        java.util.List<String> wrong = new java.util.ArrayList<>();
        // Each helper chest gets a chest item tuned to the master by the owner. The item must then
        // report the master's absolute position, and placing it at the helper's home must join
        // that chest to the master's network.
        for (BlockPos home : java.util.List.of(new BlockPos(9, 1, 17), new BlockPos(15, 1, 17))) {
            AndesiteGolemChestBlockEntity h = builderChest(helper, home, home.south(), id);
            ItemStack tuned = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
            mod.workling.content.equipment.andesiteGolem.BuilderNetwork.tune(tuned, master, owner);
            if (!helper.absolutePos(masterHome).equals(mod.workling.content.equipment.andesiteGolem.BuilderNetwork.tunedMaster(tuned)))
                wrong.add("the chest item was not tuned to the master");
            if (!mod.workling.content.equipment.andesiteGolem.BuilderNetwork.placed(
                level, helper.absolutePos(home), owner, tuned))
                wrong.add("the tuned chest at " + home + " did not join");
            helpers.add(h);
        }

        // a builder of another owner must stay apart
        ServerPlayer stranger = helper.makeMockServerPlayer(GameType.SURVIVAL);
        // A stranger's Builder: tuning by the stranger must leave the item without a master,
        // placing it must return false, and its project must not become a helper.
        AndesiteGolemChestBlockEntity foreign = builderChest(helper, new BlockPos(12, 1, 19), new BlockPos(13, 1, 19), stranger.getUUID());
        ItemStack foreignItem = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
        mod.workling.content.equipment.andesiteGolem.BuilderNetwork.tune(foreignItem, master, stranger);
        if (mod.workling.content.equipment.andesiteGolem.BuilderNetwork.tunedMaster(foreignItem) != null
            || mod.workling.content.equipment.andesiteGolem.BuilderNetwork.placed(
                level, foreign.getBlockPos(), stranger, foreignItem)
            || foreign.builder().isHelper())
            wrong.add("a Builder of another owner joined the network");

        // After both joins the master must list exactly two helpers and each helper must report
        // itself as one.
        if (master.builder().helpers.size() != 2 || !helpers.stream().allMatch(s -> s.builder().isHelper()))
            wrong.add("network: master has " + master.builder().helpers + ", helpers "
                + helpers.stream().map(s -> s.builder().master).toList());

        // Only the lone Builder and the master get materials (64 cobblestone), a toggled
        // skip-missing setting and a deployed blueprint anchored at their own wall. The helpers
        // get neither, so any block they place comes from the master's project.
        for (AndesiteGolemChestBlockEntity chest : java.util.List.of(single, master)) {
            BuilderProject p = chest.builder();
            p.materials.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
            p.toggleSkipMissing();
            ItemStack blueprint = mod.workling.content.schematics.SchematicItem.create(level, file + ".nbt", "BuilderTest");
            blueprint.set(mod.workling.AllDataComponents.SCHEMATIC_DEPLOYED, true);
            blueprint.set(mod.workling.AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(chest == single ? wallA : wallB));
            p.schematic.setItem(0, blueprint);
        }

        // once the master runs, no more chests can be tuned to it
        helper.runAfterDelay(5, () -> {
            // Both projects start on the same tick, so their finish ticks can be compared
            // directly.
            single.builder().play();
            master.builder().play();
            // Tuning attempted after play must leave the item without a master.
            ItemStack late = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
            mod.workling.content.equipment.andesiteGolem.BuilderNetwork.tune(late, master, owner);
            if (mod.workling.content.equipment.andesiteGolem.BuilderNetwork.tunedMaster(late) != null)
                wrong.add("a chest was tuned to a running master");
        });

        /* Per-tick: when did each build end? */
        final long[] doneA = {-1};
        final long[] doneB = {-1};
        helper.onEachTick(() -> {
            // Only the first tick whose status reads finished is kept, so later ticks do not move
            // the recorded time.
            if (doneA[0] < 0 && "finished".equals(single.builder().statusMsg)) doneA[0] = helper.getTick();
            if (doneB[0] < 0 && "finished".equals(master.builder().statusMsg)) doneB[0] = helper.getTick();
        });

        // The condition is retried each tick until it passes or the timeout ends, so checks
        // failing before both walls are done only delay success.
        helper.succeedWhen(() -> {
            for (BlockPos pos : blocksA) helper.assertBlockPresent(Blocks.COBBLESTONE, pos);
            for (BlockPos pos : blocksB) helper.assertBlockPresent(Blocks.COBBLESTONE, pos);
            if (doneA[0] < 0 || doneB[0] < 0)
                helper.fail("not finished: single " + single.builder().statusMsg + ", network " + master.builder().statusMsg);
            if (!wrong.isEmpty()) helper.fail(String.join("; ", wrong));

            // The network cooperates: every golem placed something, and nothing twice.
            java.util.Set<BlockPos> seen = new java.util.HashSet<>();
            java.util.List<String> perGolem = new java.util.ArrayList<>();
            int total = 0;
            for (AndesiteGolemChestBlockEntity chest : java.util.List.of(master, helpers.get(0), helpers.get(1))) {
                BuilderGolem golem = (BuilderGolem) chest.getGolem();
                BuilderWorkGoal goal = golem == null ? null : golem.buildGoal();
                if (goal == null) helper.fail("a golem of the network has no build goal");
                // Per-golem placement counts, reported in the failure message and the final log
                // line.
                perGolem.add(String.valueOf(goal.placedPositions.size()));
                if (goal.placedPositions.isEmpty())
                    helper.fail("a golem of the network placed nothing: " + perGolem);
                for (BlockPos pos : goal.placedPositions)
                    if (!seen.add(pos)) helper.fail("position " + pos + " was placed by two golems");
                total += goal.placedPositions.size();
                // each helper used its own Gunpowder, and the helpers' materials stay untouched
                if (chest != master && chest.builder().impulses >= BuilderProject.shotsPerGunpowder())
                    helper.fail("a helper did not use its own gunpowder (impulses " + chest.builder().impulses + ")");
                // Helpers were given no materials, so an empty check also confirms no stray items
                // ended up there.
                if (chest != master && !chest.builder().materials.isEmpty())
                    helper.fail("a helper's Materiais were used");
            }
            // Placements must add up to exactly the 24 wall positions: fewer means a gap, more
            // means repeats not caught above.
            if (total != blocksB.size())
                helper.fail("the network placed " + total + " positions for " + blocksB.size() + " blocks");
            // The network must finish strictly earlier; equal ticks also fail.
            if (doneB[0] >= doneA[0])
                helper.fail("the network (" + doneB[0] + " ticks) was not faster than one Builder (" + doneA[0] + ")");
            // Once the build ends the network must dissolve: the master stops being a master and
            // no helper keeps its role.
            if (master.builder().isMaster() || helpers.stream().anyMatch(s -> s.builder().isHelper()))
                helper.fail("the network did not end with the build");
            mod.workling.Workling.LOGGER.warn("[beta6-network] one Builder {} ticks, master + 2 helpers {} ticks; placed per golem {}", doneA[0], doneB[0], perGolem);
        });
    }

    /**
     * Checks that exactly the five listed kinds are warriors, and that each one has a
     * WarriorGolem, a chest showing the mode button and a working guard mode.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void everyWarriorHasTheModeButton(WorklingGameTestHelper helper) {
        /* The complete Warrior set; every other kind must not be a warrior. */
        java.util.Set<GolemKind> warriors = java.util.Set.of(
            GolemKind.NETHERITE, GolemKind.OBSIDIAN, GolemKind.BRASS_ARCHER,
            GolemKind.ICE_WARRIOR, GolemKind.NAUTILUS_ABYSSAL);

        ServerPlayer owner = helper.makeMockServerPlayer(GameType.SURVIVAL);
        java.util.List<String> wrong = new java.util.ArrayList<>();

        int x = 0;
        // A kind whose warrior flag disagrees with the set is recorded and skipped; non-warriors
        // are skipped after that check.
        for (GolemKind kind : GolemKind.values()) {
            if (kind.warrior() != warriors.contains(kind)) {
                wrong.add(kind.id + (kind.warrior() ? " is" : " is not") + " a warrior");
                continue;
            }
            if (!kind.warrior()) continue;

            // Each warrior gets its own chest along z = 1, at x = 0, 1, 2 and so on, with its
            // golem one block south.
            BlockPos home = new BlockPos(x++, 1, 1);
            helper.setBlock(home, kind.chest().defaultBlockState());
            AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
            chest.setOwner(owner.getUUID());
            AndesiteGolem golem = helper.spawn(kind.golem(), home.south(), EntitySpawnReason.TRIGGERED);
            golem.setChest(helper.absolutePos(home));
            chest.linkGolem(golem.getUUID());

            if (!(golem instanceof WarriorGolem))
                wrong.add(kind.id + " golem is no WarriorGolem");
            // the chest shows the mode button for every Warrior kind
            if (!WarriorGuard.isWarriorKind(chest.kindId()))
                wrong.add(kind.id + " chest shows no mode button");

            // One toggle must return true and leave the chest aggressive; guardsAt, queried two
            // blocks south of the chest, must then include this golem. The else branch also
            // catches a toggle that returns true without making the chest aggressive.
            if (WarriorGuard.toggle(chest, owner) && chest.isAggressive()) {
                if (WarriorGuard.guardsAt(helper.getLevel(), owner.getUUID(), helper.absolutePos(home.south(2))).stream().noneMatch(g -> g == golem))
                    wrong.add(kind.id + " does not guard its area");
            } else wrong.add(kind.id + " did not switch to Agressivo");
            // A second toggle restores the chest's starting mode.
            WarriorGuard.toggle(chest, owner); // switch the mode back
        }
        if (!wrong.isEmpty()) helper.fail(String.join("; ", wrong));
        helper.succeed();
    }

    /**
     * Verifies that placement hands a chest to the placing player, and checks the sameOwner rule.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void placedChestChangesHands(WorklingGameTestHelper helper) {
        ServerPlayer first = helper.makeMockServerPlayer(GameType.SURVIVAL);
        ServerPlayer second = helper.makeMockServerPlayer(GameType.SURVIVAL);
        BlockPos home = new BlockPos(1, 1, 1);
        helper.setBlock(home, AllBlocks.FARMER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        chest.setOwner(first.getUUID());

        // The second player takes over the chest owned by the first; the owner must become the
        // second player.
        GolemChestLock.takenOverBy(helper.getLevel(), helper.absolutePos(home), second);

        if (!second.getUUID().equals(chest.getOwner()))
            helper.fail("the chest placed by another player is still its old owner's");
        // Two different UUIDs must not count as the same owner, while a null second owner must
        // count as the same.
        if (GolemChestLock.sameOwner(first.getUUID(), second.getUUID()) || !GolemChestLock.sameOwner(first.getUUID(), null))
            helper.fail("sameOwner rule");
        helper.succeed();
    }

    /**
     * No golem or owner is set up; the project alone must pull gunpowder out of the golem tab.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void builderGunpowderSlotRefills(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(1, 1, 1);
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        // The player puts Gunpowder in the GOLEM's tab, not in the Builder's own slot.
        chest.getPersonal().setItem(0, new ItemStack(Items.GUNPOWDER, 40));

        // Expected within 40 ticks: all 40 gunpowder moved to the Builder's slot, one consumed to
        // give impulses, so 40 - 1 = 39 remain and the golem tab is empty.
        helper.succeedWhen(() -> {
            BuilderProject p = chest.builder();
            if (p.impulses <= 0) helper.fail("no impulses");
            if (p.gunpowder.getItem(0).getCount() != 39)
                helper.fail("gunpowder slot holds " + p.gunpowder.getItem(0) + " (expected 39 after one used)");
            if (!chest.getPersonal().getItem(0).isEmpty())
                helper.fail("the Golem tab still holds " + chest.getPersonal().getItem(0));
        });
    }

    /**
     * A zombie wears the boots because the test needs a living entity with a feet slot.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void slimeBootsWearOnFalls(WorklingGameTestHelper helper) {
        net.minecraft.world.entity.monster.zombie.Zombie player = helper.spawn(
            EntityTypes.ZOMBIE, new BlockPos(1, 1, 1), EntitySpawnReason.TRIGGERED);
        // No AI keeps the zombie from moving or acting between the two falls.
        player.setNoAi(true);
        player.setItemSlot(EquipmentSlot.FEET, AllItems.SLIME_BOOTS.asStack());

        ServerLevel level = helper.getLevel();
        // A 2.5-block fall is expected to leave the boots with no damage.
        player.causeFallDamage(2.5, 1.0f, level.damageSources().fall());
        int afterSmall = player.getItemBySlot(EquipmentSlot.FEET).getDamageValue();
        player.causeFallDamage(23.0, 1.0f, level.damageSources().fall());
        int afterBig = player.getItemBySlot(EquipmentSlot.FEET).getDamageValue();

        if (afterSmall != 0)
            helper.fail("a harmless fall wore the boots (" + afterSmall + ")");
        // The expected wear subtracts 3 from the fall distance and takes a quarter: (23 - 3) *
        // 0.25 = 5. Any value from 4 to 6 passes.
        int expected = (int) Math.round((23.0 - 3.0) * 0.25);
        if (afterBig < expected - 1 || afterBig > expected + 1)
            helper.fail("a 23-block fall wore " + afterBig + " points, expected about " + expected);
        helper.succeed();
    }
}
