/*
 * Regression game tests for builder, chest, fuel tank and class-tree behaviour. The scaffolding
 * test first saves a cobblestone tower as a schematic and clears it. It then sets up a master
 * builder chest and three tuned chests through builderChest, and starts the project after a short
 * delay. A per-tick observer records golem movement and takes out scaffold pieces mid-build, and
 * succeedWhen checks the finished tower against counters kept by the observer and the golems'
 * goals. The other tests check storage limits in a chest's personal tab, the fuel tank crafting
 * chain through the craft helper, and which classes the golem chests and golems belong to.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AquaticGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderNetwork;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.equipment.andesiteGolem.BuilderWorkGoal;
import mod.workling.content.equipment.andesiteGolem.GolemChestBlock;
import mod.workling.content.equipment.andesiteGolem.WarriorGolem;
import mod.workling.content.equipment.andesiteGolem.WarriorGolemChestBlock;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.Jetpack;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A Builder Golem master and three chests tuned to it build a cobblestone
 * tower from a schematic, standing on the master's planned scaffolding: no
 * golem may teleport or fall hard, helpers put up no scaffolding of their own,
 * pieces taken out during the build are put back, and no scaffolding is left
 * standing at the end.
 */
@GameTestGroup(path = "regressions")
public class TestRelease027Beta7 {
    /**
     * Largest distance a golem may move between two ticks before the move counts as a jump. For
     * example, going from x 0.0 to x 1.5 in one tick is 1.5 > 1.2, so it counts once.
     */
    private static final double TELEPORT_STEP = 1.2;

    /**
     * Places a builder chest at home and gives it an owner, four tools and 64 gunpowder, then
     * spawns a golem at golemAt. The two are linked both ways: the golem gets the chest's absolute
     * position and the chest gets the golem's UUID. Callers reach the golem later through
     * chest.getGolem().
     */
    private static AndesiteGolemChestBlockEntity builderChest(WorklingGameTestHelper helper, BlockPos home,
                                                              BlockPos golemAt, UUID owner) {
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home,
                BlockEntity.class);
        chest.setOwner(owner);
        BuilderProject project = chest.builder();
        // Slots 0 to 3 take their tools from TOOL_IDS by the same index, so that list needs at
        // least four entries.
        for (int slot = 0; slot < 4; slot++) {
            project.tools.setItem(slot, new ItemStack(
                    BuiltInRegistries.ITEM.getValue(Identifier.parse(BuilderProject.TOOL_IDS.get(slot)))));
        }
        project.gunpowder.setItem(0, new ItemStack(Items.GUNPOWDER, 64));
        BuilderGolem golem = helper.spawn(AllEntityTypes.BUILDER_GOLEM.get(), golemAt,
                EntitySpawnReason.TRIGGERED);
        // The golem works in world coordinates, so the relative home position is converted first.
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        return chest;
    }

    @GameTest(template = "vault_platform", timeoutTicks = 24000)
    public static void builderNetworkSiteScaffolding(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The mock survival player supplies the owner UUID and acts as the player for tuning and
        // placing chests.
        ServerPlayer player = (ServerPlayer) helper.makeMockServerPlayer(GameType.SURVIVAL);
        UUID playerId = player.getUUID();

        // A 3x3 cobblestone tower, eight blocks high, with the middle column
        // left empty; saved as a schematic and cleared again.
        BlockPos origin = new BlockPos(13, 1, 9);
        // Insertion order is kept, so setting, clearing and asserting all walk the blocks in the
        // same order. There are 3*3-1 = 8 columns of 8 blocks, 64 blocks in all.
        Map<BlockPos, BlockState> expected = new LinkedHashMap<>();
        for (int dx = 0; dx < 3; dx++) {
            for (int dz = 0; dz < 3; dz++) {
                for (int dy = 0; dy < 8; dy++) {
                    // Skips the centre column, dx = 1 and dz = 1.
                    if (dx == 1 && dz == 1) continue;
                    expected.put(origin.offset(dx, dy, dz), Blocks.COBBLESTONE.defaultBlockState());
                }
            }
        }
        // The blocks must stand in the world before the export reads them.
        expected.forEach(helper::setBlock);
        String fileName = "builder_beta7_tower";
        // The saved region runs from origin to origin+(2,7,2), a 3 by 8 by 3 box that covers the
        // whole tower.
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"), fileName,
                true, level, helper.absolutePos(origin), helper.absolutePos(origin.offset(2, 7, 2)));
        // Clearing the tower leaves the golems nothing pre-built; only their work can pass the
        // block checks.
        expected.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));

        // The master chest plus three chests tuned to it, each with its own
        // builder golem; every tuned chest has to join the master's network.
        AndesiteGolemChestBlockEntity master = builderChest(helper, new BlockPos(3, 1, 4), new BlockPos(3, 1, 5), playerId);
        // Index 0 is the master. Workers are later gathered in this list's order, so
        // workers.get(0) is the master's golem when that golem is present.
        List<AndesiteGolemChestBlockEntity> chests = new ArrayList<>(List.of(master));
        // Join failures are collected here and reported in succeedWhen, so setup still finishes.
        List<String> network = new ArrayList<>();
        for (BlockPos chestPos : List.of(new BlockPos(3, 1, 8), new BlockPos(6, 1, 4), new BlockPos(6, 1, 8))) {
            // Each helper golem spawns one block south of its chest.
            AndesiteGolemChestBlockEntity slave = builderChest(helper, chestPos, chestPos.south(), playerId);
            // A fresh chest stack carries the tuning to the master, and placed then joins the
            // chest at chestPos using that stack.
            ItemStack tuning = AllBlocks.BUILDER_GOLEM_CHEST.asStack();
            BuilderNetwork.tune(tuning, master, player);
            if (!BuilderNetwork.placed(level, helper.absolutePos(chestPos), player, tuning)) {
                network.add("the tuned chest at " + chestPos + " did not join");
            }
            // The chest is added even if it did not join, so its golem is still watched.
            chests.add(slave);
        }

        // 128 cobblestone in the master's materials; missing materials are
        // skipped. The deployed schematic is anchored at the tower's corner.
        BuilderProject project = master.builder();
        // 128 cobblestone covers the 64 blocks of the tower twice over.
        project.materials.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        project.materials.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
        // Called once, since a second call would toggle the setting back.
        project.toggleSkipMissing();
        ItemStack schematic = SchematicItem.create(level, fileName + ".nbt", "BuilderTest");
        schematic.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        // The anchor is stored in absolute coordinates so the build lands on the cleared tower.
        schematic.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(origin));
        project.schematic.setItem(0, schematic);
        // Start the build a few ticks later.
        helper.runAfterDelay(5, project::play);

        // Every tick: collect the golems, count position jumps longer than
        // TELEPORT_STEP and track the highest y any golem reached.
        List<BuilderGolem> workers = new ArrayList<>();
        // Last seen position per golem, used to measure each golem's move per tick.
        Map<BuilderGolem, Vec3> previous = new HashMap<>();
        // Single-element arrays let the tick lambda change these counters while the locals stay
        // effectively final.
        int[] teleports = {0};
        // -1 until the site plan is ready; after that, the number of planned scaffold cells.
        int[] plannedSteps = {-1};
        // -1 until the pieces are taken out. It only guards against removing twice.
        int[] removedAt = {-1};
        List<BlockPos> removedSteps = new ArrayList<>();
        // Highest golem y seen, relative to the test structure.
        double[] maxY = {0};

        helper.onEachTick(() -> {
            // Gathering repeats only while the list is empty, which covers ticks before any golem
            // is linked. Once one golem is found the list is fixed, so a golem missing on that
            // pass is never watched.
            if (workers.isEmpty()) {
                for (AndesiteGolemChestBlockEntity chest : chests) {
                    if (chest.getGolem() instanceof BuilderGolem worker) workers.add(worker);
                }
            }
            for (BuilderGolem worker : workers) {
                Vec3 position = worker.position();
                // put returns the previous position, or null on a golem's first tick, so no jump
                // is counted then.
                Vec3 last = previous.put(worker, position);
                if (last != null && position.distanceTo(last) > TELEPORT_STEP) teleports[0]++;
                // Relative y is compared with 4.9 in the success check.
                maxY[0] = Math.max(maxY[0], helper.relativeVec(position).y);
            }

            // Once the scaffolding is planned and 20 blocks are placed, take out
            // the first planned piece and the one two above it; the golems have
            // to put them back.
            if (project.siteReady && plannedSteps[0] < 0) plannedSteps[0] = project.sitePlan.size();
            // Runs once, and only after the site is ready and at least 20 blocks are down.
            if (removedAt[0] < 0 && project.siteReady && project.placed >= 20) {
                // The first cell in sitePlan's iteration order; the second piece taken is two
                // blocks above it.
                BlockPos low = project.sitePlan.iterator().next();
                for (BlockPos step : List.of(low, low.above(2))) {
                    // Only cells that really hold scaffolding are removed and recorded, so between
                    // zero and two pieces are taken out and the repair check expects that many.
                    if (AllBlocks.BUILDER_SCAFFOLD.has(level.getBlockState(step))) {
                        level.removeBlock(step, false);
                        removedSteps.add(step);
                    }
                }
                // Setting removedAt makes the guard above false on every later tick.
                removedAt[0] = (int) helper.getTick();
            }
        });

        // The condition is retried until every check passes or the 24000-tick timeout ends the
        // test. The network errors are checked first.
        helper.succeedWhen(() -> {
            for (String error : network) helper.fail(error);

            // masterGoal is null when no worker was found. The repair check then fails before the
            // log call below dereferences it.
            BuilderWorkGoal masterGoal = workers.isEmpty() ? null : workers.get(0).buildGoal();
            // The progress text is added to block and status failures to show how far the build
            // got and where each golem stands.
            String progress = " (placed " + project.placed + ", status " + project.statusMsg
                    + ", planned " + project.sitePlan.size()
                    + ", standing " + project.scaffolds.stream().map(helper::relativePos).toList()
                    + ", golems " + workers.stream().map(worker ->
                            helper.relativePos(worker.blockPosition())
                                    + (worker.buildGoal() == null ? "" : worker.buildGoal().debugPhase())).toList() + ")";
            // Only the block type is compared, not the full state.
            for (Map.Entry<BlockPos, BlockState> entry : expected.entrySet()) {
                helper.assertBlockState(entry.getKey(), state -> state.is(entry.getValue().getBlock()),
                        state -> Component.literal("block " + entry.getKey() + " is " + state + progress));
            }
            if (!"finished".equals(project.statusMsg))
                helper.fail("blocks placed, build not finished" + progress);
            // Stays -1 if the site never became ready, so an unplanned build fails here as well.
            if (plannedSteps[0] < 20)
                helper.fail("the build's scaffolding was not planned/put up: " + plannedSteps[0] + " cells");
            if (removedSteps.isEmpty())
                helper.fail("no scaffolding piece was taken out during the build");
            // Repairs are summed over all golems, since any golem may put a piece back.
            int repairs = workers.stream().mapToInt(worker ->
                    worker.buildGoal() == null ? 0 : worker.buildGoal().scaffoldRepairs).sum();
            if (masterGoal == null || repairs < removedSteps.size())
                helper.fail("the master and helpers put back " + repairs + " of " + removedSteps.size()
                        + " pieces taken out");
            // No golem may teleport, neither by a position jump nor by a rescue.
            int rescues = workers.stream().mapToInt(worker ->
                    worker.buildGoal() == null ? 0 : worker.buildGoal().teleports).sum();
            if (teleports[0] > 0 || rescues > 0)
                helper.fail("a golem teleported: " + teleports[0] + " position jumps, "
                        + rescues + " rescues");
            // Each golem counts its own hard falls; the sum over all of them must be zero.
            if (workers.stream().mapToInt(worker -> worker.hardFalls).sum() > 0)
                helper.fail(workers.stream().mapToInt(worker -> worker.hardFalls).sum() + " falls of more than 3 blocks");
            // Helpers put up no scaffolding beyond temporary, planned and escape pieces.
            for (int i = 1; i < workers.size(); i++) {
                BuilderWorkGoal goal = workers.get(i).buildGoal();
                if (goal != null && goal.scaffoldsPlaced
                        > goal.tempScaffoldsPlaced + goal.planScaffoldsPlaced + goal.escapes)
                    helper.fail("a helper put up scaffolding of its own");
            }

            // At least two golems placed blocks of the build.
            long active = workers.stream().filter(worker ->
                    worker.buildGoal() != null && !worker.buildGoal().placedPositions.isEmpty()).count();
            // Needs at least two golems with placed blocks, so the master cannot pass by building
            // alone.
            if (active < 2) helper.fail("the helpers did not build");
            // Some golem must have reached a relative y of at least 4.9.
            if (maxY[0] < 4.9)
                helper.fail("no golem stood on a platform (highest y " + maxY[0] + ")");
            // The project's own scaffold list must be empty. The loop below also scans a 22 by 20
            // by 12 region for scaffold blocks the list does not hold.
            if (!project.scaffolds.isEmpty())
                helper.fail("scaffolding left up: " + project.scaffolds.size());
            for (int x = 0; x < 22; x++)
                for (int z = 0; z < 20; z++)
                    for (int y = 0; y < 12; y++)
                        if (AllBlocks.BUILDER_SCAFFOLD.has(helper.getBlockState(new BlockPos(x, y, z))))
                            helper.fail("a scaffolding is still at " + new BlockPos(x, y, z));

            // Logs a summary only after every check has passed.
            Workling.LOGGER.warn("[beta7-scaffold] finished at tick {}: {} planned cells, {} put back, highest y {}, placed per golem {}",
                    helper.getTick(), plannedSteps[0], masterGoal.scaffoldRepairs, maxY[0],
                    workers.stream().map(worker -> worker.buildGoal() == null ? -1
                            : worker.buildGoal().placedPositions.size()).toList());
        });
    }

    /**
       The golem's own tab holds one stack for the golem, while stacks the
       player puts there stay, also through normalization.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void golemTabKeepsOneStackForTheGolem(WorklingGameTestHelper helper) {
        // A brass archer chest provides the personal tab under test.
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(chestPos,
                BlockEntity.class);
        List<String> errors = new ArrayList<>();

        // The player puts 192 arrows in at once; all of them stay.
        ItemStack rest = chest.insertPersonal(new ItemStack(Items.ARROW, 192), true);
        // Nothing may come back, and the tab must hold exactly 192.
        if (!rest.isEmpty() || chest.personalCount(Items.ARROW) != 192)
            errors.add("player stacks: " + chest.personalCount(Items.ARROW) + " arrows in the Golem tab, rest " + rest.getCount());
        // A further player stack may go beside them ...
        if (!chest.multiStack(new ItemStack(Items.ARROW)))
            errors.add("the Golem tab refuses a second stack from the player");
        // With more than a stack already there, the golem has no room left to store arrows.
        if (chest.personalRoom(new ItemStack(Items.ARROW)) != 0)
            errors.add("the golem may still store " + chest.personalRoom(new ItemStack(Items.ARROW)) + " arrows in its tab");
        // ... but the golem stores nothing more.
        ItemStack own = chest.insertPersonal(new ItemStack(Items.ARROW, 10));
        if (own.getCount() != 10) errors.add("the golem stored above its one stack");
        // Normalizing must leave the player's 192 arrows in place.
        chest.normalizePersonal();
        if (chest.personalCount(Items.ARROW) != 192)
            errors.add("stacks the player put were pushed out: " + chest.personalCount(Items.ARROW));

        // In an emptied tab the golem stores one stack of 100 arrows, 36 come back.
        for (int slot = 0; slot < chest.getPersonal().getContainerSize(); slot++)
            chest.getPersonal().setItem(slot, ItemStack.EMPTY);
        // Arrows stack to 64, so 100 gives 64 kept and 36 returned.
        rest = chest.insertPersonal(new ItemStack(Items.ARROW, 100));
        if (chest.personalCount(Items.ARROW) != 64 || rest.getCount() != 36)
            errors.add("golem storing 100: " + chest.personalCount(Items.ARROW) + " kept, " + rest.getCount() + " left");

        // Collected arrows go to the Baú tab.
        if (chest.collectRoom(new ItemStack(Items.ARROW)) <= 0)
            errors.add("no room for collected arrows in the Baú tab");

        if (errors.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", errors));
    }

    /**
       The Reinforced Fuel Tank (20 B) and the Advanced Fuel Tank (35 B) are
       crafted from the tier below and keep its fuel.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void biggerFuelTanks(WorklingGameTestHelper helper) {
        helper.getLevel();
        List<String> errors = new ArrayList<>();

        // Fill the basic tank, then craft it up the chain; the fuel moves along.
        ItemStack can = AllItems.FUEL_TANK.asStack();
        FuelTankItem.setFuel(can, new FluidStack(Fluids.WATER, 7000));
        ItemStack alloy = AllItems.ANDESIUM_ALLOY.asStack();
        ItemStack sheet = AllItems.ANDESIUM_SHEET.asStack();
        // The grid is row-major, so the tank sits in the centre slot with alloy around it and a
        // sheet above and below.
        ItemStack plus = craft(helper, alloy, sheet, alloy, alloy, can, alloy, alloy, sheet, alloy);
        // The fuel is read only when the result is the right item.
        if (!AllItems.REINFORCED_FUEL_TANK.isIn(plus)) errors.add("no Reinforced Fuel Tank: " + plus);
        else if (FuelTankItem.fuel(plus).getAmount() != 7000)
            errors.add("the fuel did not move to the Reinforced tank: " + FuelTankItem.fuel(plus).getAmount());

        ItemStack palloy = AllItems.PRISMATIC_ALLOY.asStack();
        ItemStack psheet = AllItems.PRISMATIC_SHEET.asStack();
        // The crafted reinforced tank is the centre input, so this step also depends on the first
        // craft.
        ItemStack plusplus = craft(helper, palloy, psheet, palloy, palloy, plus, palloy, palloy, psheet, palloy);
        if (!AllItems.ADVANCED_FUEL_TANK.isIn(plusplus)) errors.add("no Advanced Fuel Tank: " + plusplus);
        else if (FuelTankItem.fuel(plusplus).getAmount() != 7000)
            errors.add("the fuel did not move to the Advanced tank");

        // 20000 and 7000 * 5 = 35000 match the 20 B and 35 B capacities.
        if (FuelTankItem.capacity(AllItems.REINFORCED_FUEL_TANK.asStack()) != 20000
                || FuelTankItem.capacity(AllItems.ADVANCED_FUEL_TANK.asStack()) != (int) (7000 * 5D))
            errors.add("capacities " + FuelTankItem.capacity(AllItems.REINFORCED_FUEL_TANK.asStack())
                    + " / " + FuelTankItem.capacity(AllItems.ADVANCED_FUEL_TANK.asStack()));

        // Every tier is a fuel tank that fits the jetpack.
        TagKey<Item> cans = ItemTags.create(Identifier.parse("workling:fuel_tanks"));
        for (ItemStack tank : List.of(AllItems.FUEL_TANK.asStack(),
                AllItems.REINFORCED_FUEL_TANK.asStack(), AllItems.ADVANCED_FUEL_TANK.asStack())) {
            // Each tier must be in the workling:fuel_tanks tag and be accepted by Jetpack.fitsSlot
            // for slot 25.
            if (!tank.is(cans) || !Jetpack.fitsSlot(25, tank))
                errors.add(tank + " is not a fuel tank for the jetpack");
        }

        // Filled with water, an Advanced tank is full.
        ItemStack advanced = AllItems.ADVANCED_FUEL_TANK.asStack();
        // A full tank holds fuel equal to its capacity and reports level 1.
        FuelTankItem.fillWithWater(advanced);
        if (FuelTankItem.fuel(advanced).getAmount() != FuelTankItem.capacity(advanced)
                || FuelTankItem.level(advanced) != 1)
            errors.add("an Advanced tank filled with water holds " + FuelTankItem.fuel(advanced).getAmount());

        if (errors.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", errors));
    }

    /**
     * Builds a 3 by 3 crafting input from nine stacks given row by row. It asks the level's recipe
     * access for a matching crafting recipe and returns the assembled result, or an empty stack
     * when none matches.
     */
    private static ItemStack craft(WorklingGameTestHelper helper, ItemStack... grid) {
        ServerLevel level = helper.getLevel();
        CraftingInput input = CraftingInput.of(3, 3, List.of(grid));
        return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input))
                .orElse(ItemStack.EMPTY);
    }

    /**
       Every golem kind has a GolemChestBlock, the warrior chests are
       WarriorGolemChestBlocks, and the aquatic golems are warriors.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void golemClassTree(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();

        // Every kind has a chest on the common chest base.
        for (GolemKind kind : GolemKind.values()) {
            // Every GolemKind value must give a chest block on the common base class.
            Block block = kind.chest();
            if (!(block instanceof GolemChestBlock)) errors.add(kind.id + " chest is no GolemChestBlock");
        }

        // The warrior chests.
        for (WarriorGolemChestBlock<? extends AndesiteGolemChestBlockEntity> warrior : List.of(
                AllBlocks.NETHERITE_GOLEM_CHEST.get(), AllBlocks.OBSIDIAN_GOLEM_CHEST.get(),
                AllBlocks.BRASS_ARCHER_GOLEM_CHEST.get(), AllBlocks.ICE_WARRIOR_GOLEM_CHEST.get()))
            if (!(warrior instanceof WarriorGolemChestBlock))
                errors.add(warrior + " is no warrior chest");
        // Checked on the classes themselves, so no aquatic golem needs to be spawned.
        if (!WarriorGolem.class.isAssignableFrom(AquaticGolem.class))
            errors.add("the aquatic golems are no warriors");

        if (errors.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", errors));
    }
}
