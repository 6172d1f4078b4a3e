/*
 * Game tests for a Golem chest's personal stock, for swapping a worn tool for a spare, and for the
 * Farmer's Sectors. Small helpers place a chest block of a given GolemKind, open a GolemChestMenu
 * on it, count items and throw assertion failures. The stock and menu tests gather every problem
 * into a list and fail once with all of them joined. The field tests build a stone floor, spawn a
 * Farmer Golem and link it to its chest in both directions, then use succeedWhen with expect/check
 * until the blocks and the chest match.
 */
package mod.workling.infrastructure.gametest.tests;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.AllMenuTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.FarmerGolem;
import mod.workling.content.equipment.andesiteGolem.FarmerSectors;
import mod.workling.content.equipment.andesiteGolem.GolemChestMenu;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.foundation.utility.RegistryNbt;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Regression tests for the Golem's personal stock, replacing a worn tool from that stock,
 * and the Farmer's Sectors: farmland gets the crops scheduled in the Sectors, while a
 * Farmer without Sectors keeps planting wheat by default.
 */
@GameTestGroup(path = "regressions")
public class TestRelease026GolemStock {

    /**
     * Places the chest block for the kind and casts its block entity; if that block does not
     * create an AndesiteGolemChestBlockEntity, the cast throws ClassCastException.
     */
    private static AndesiteGolemChestBlockEntity chest(
            WorklingGameTestHelper helper, BlockPos pos, GolemKind kind) {
        helper.setBlock(pos, kind.chest());
        return (AndesiteGolemChestBlockEntity) helper.getBlockEntity(pos, BlockEntity.class);
    }

    /**
     * Opens the chest menu on the player's own inventory with container id 1; the raw MenuType
     * cast lets the registered holder's type be passed as is.
     */
    private static GolemChestMenu menu(AndesiteGolemChestBlockEntity be, Player player) {
        return new GolemChestMenu((MenuType) AllMenuTypes.GOLEM_CHEST.get(), 1,
                player.getInventory(), be);
    }

    /**
     * Sums stack sizes of the item over every slot, so split stacks add up; three stacks of 64
     * give 192, and an empty container gives 0.
     */
    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        }
        return n;
    }

    /**
     * Throws instead of returning, stamped with the current game time, so inside succeedWhen a
     * false condition fails that tick's check.
     */
    private static void check(WorklingGameTestHelper helper, boolean ok, String message) {
        if (!ok) throw new GameTestAssertException(Component.literal(message),
                (int) helper.getLevel().getGameTime());
    }

    /**
     * Three rounds of 64 each give an expected 192 per item, so the personal stock must hold more
     * than one stack of one type.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void workerStockKeepsManyStacks(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        AndesiteGolemChestBlockEntity farmer = chest(helper, new BlockPos(1, 1, 1), GolemKind.FARMER);
        for (int i = 0; i < 3; i++) {
            farmer.insertPersonal(new ItemStack(Items.WHEAT_SEEDS, 64), true);
            farmer.insertPersonal(new ItemStack(Items.CARROT, 64), true);
            farmer.insertPersonal(new ItemStack(Items.BONE_MEAL, 64), true);
            farmer.insertPersonal(AllItems.ANDESITE_HOE.asStack(), true);
        }
        // normalizePersonal is what moves one hoe into the tool slot; the checks below depend on
        // it having run.
        farmer.normalizePersonal();
        if (count(farmer.getPersonal(), Items.WHEAT_SEEDS) != 192
                || count(farmer.getPersonal(), Items.CARROT) != 192
                || count(farmer.getPersonal(), Items.BONE_MEAL) != 192
                // one hoe goes to the tool slot; the other two stay in stock
                || !AllItems.ANDESITE_HOE.isIn(farmer.getTool().getItem(0))
                || count(farmer.getPersonal(), AllItems.ANDESITE_HOE.get()) != 2
                || !farmer.getContainer().isEmpty())
            problems.add("farmer stock: seeds " + count(farmer.getPersonal(), Items.WHEAT_SEEDS)
                    + " carrots " + count(farmer.getPersonal(), Items.CARROT)
                    + " bone meal " + count(farmer.getPersonal(), Items.BONE_MEAL)
                    + " spare hoes " + count(farmer.getPersonal(), AllItems.ANDESITE_HOE.get())
                    + " bau empty " + farmer.getContainer().isEmpty());

        // after one water bucket there is no room for another
        farmer.insertPersonal(new ItemStack(Items.WATER_BUCKET), true);
        // personalRoom returns how much of the stack still fits, and 0 here means a second bucket
        // is refused.
        if (farmer.personalRoom(new ItemStack(Items.WATER_BUCKET)) != 0)
            problems.add("farmer takes a second water bucket");

        // Same fill for a lumberjack, but only the count of axes in stock (2 of 3) is checked, not
        // the tool slot.
        AndesiteGolemChestBlockEntity lumberjack =
                chest(helper, new BlockPos(3, 1, 1), GolemKind.LUMBERJACK);
        for (int i = 0; i < 3; i++) {
            lumberjack.insertPersonal(new ItemStack(Items.OAK_SAPLING, 64), true);
            lumberjack.insertPersonal(new ItemStack(Items.BONE_MEAL, 64), true);
            lumberjack.insertPersonal(AllItems.ANDESITE_AXE.asStack(), true);
        }
        lumberjack.normalizePersonal();
        if (count(lumberjack.getPersonal(), Items.OAK_SAPLING) != 192
                || count(lumberjack.getPersonal(), Items.BONE_MEAL) != 192
                || count(lumberjack.getPersonal(), AllItems.ANDESITE_AXE.get()) != 2
                || !lumberjack.getContainer().isEmpty())
            problems.add("lumberjack stock");

        // Rancher stock with shears; again two of three shears must remain in stock and nothing
        // may land in the main container.
        AndesiteGolemChestBlockEntity rancher =
                chest(helper, new BlockPos(5, 1, 1), GolemKind.RANCHER);
        for (int i = 0; i < 3; i++) {
            rancher.insertPersonal(new ItemStack(Items.WHEAT, 64), true);
            rancher.insertPersonal(new ItemStack(Items.CARROT, 64), true);
            rancher.insertPersonal(AllItems.ANDESITE_COATED_SHEARS.asStack(), true);
        }
        rancher.normalizePersonal();
        if (count(rancher.getPersonal(), Items.WHEAT) != 192
                || count(rancher.getPersonal(), Items.CARROT) != 192
                || count(rancher.getPersonal(), AllItems.ANDESITE_COATED_SHEARS.get()) != 2
                || !rancher.getContainer().isEmpty())
            problems.add("rancher stock");

        // the Golem's tab accepts the whole worker assortment…
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The menu is opened on the farmer chest that already has a full stock, so an empty
        // personal slot must still exist.
        GolemChestMenu menu = menu(farmer, player);
        // Tabs are chosen by their ordinal passed as the menu button id.
        menu.clickMenuButton(player, GolemChestMenu.Tab.GOLEM.ordinal());
        // Takes the first empty personal slot; if there is none, orElseThrow throws
        // NoSuchElementException and the test stops there.
        Slot free = menu.slots.stream()
                .filter(s -> s instanceof GolemChestMenu.PersonalSlot && !s.hasItem())
                .findFirst().orElseThrow();
        // mayPlace must accept each farmer worker item and refuse dirt; any mismatch is one
        // problem.
        if (!free.mayPlace(new ItemStack(Items.WHEAT_SEEDS))
                || !free.mayPlace(AllItems.ANDESITE_HOE.asStack())
                || !free.mayPlace(new ItemStack(Items.BONE_MEAL))
                || !free.mayPlace(new ItemStack(Items.WATER_BUCKET))
                || free.mayPlace(new ItemStack(Items.DIRT)))       // …and rejects anything else
            problems.add("farmer Golem-tab slot rule");

        // All problems are reported in one failure message, so one run shows every broken part.
        if (problems.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", problems));
    }

    /**
     * The spare must be equipped by a direct call, with no ticks of Golem AI in between.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void brokenToolIsReplacedFromStock(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(3, 1, 3);
        AndesiteGolemChestBlockEntity chest = chest(helper, home, GolemKind.FARMER);

        // a hoe one durability point from breaking, with its worker wear almost used up
        ItemStack worn = AllItems.ANDESITE_HOE.asStack();
        // Damage of max − 1 leaves exactly one durability point.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        CompoundTag wear = new CompoundTag();
        // The wear value is one below 1.5 times netherite durability, using integer division; for
        // a durability of 2031 it would be 3046 − 1 = 3045.
        wear.putInt("WorklingWorkerWear", ToolMaterial.NETHERITE.durability() * 3 / 2 - 1);
        worn.set(DataComponents.CUSTOM_DATA, CustomData.of(wear));
        // The worn hoe goes straight into tool slot 0, skipping normalizePersonal.
        chest.getTool().setItem(0, worn);
        // and a spare hoe in the personal stock
        chest.getPersonal().setItem(4, AllItems.ANDESITE_HOE.asStack());

        // The raw EntityType cast lets the registered holder be spawned; the Golem stands two
        // blocks from its chest.
        FarmerGolem golem = (FarmerGolem) helper.spawn((EntityType) AllEntityTypes.FARMER_GOLEM.get(),
                new BlockPos(3, 1, 1), EntitySpawnReason.TRIGGERED);
        // setChest takes an absolute position, so the test-relative home is converted first.
        golem.setChest(helper.absolutePos(home));
        // The chest must also know the Golem's UUID; the link is set on both sides before the tool
        // is swapped.
        chest.linkGolem(golem.getUUID());

        golem.wearJobTool();

        // A passing swap leaves a hoe with damage 0 in the slot, no spare hoe in stock, and a
        // Golem that reports its required tool.
        ItemStack now = chest.getTool().getItem(0);
        if (!AllItems.ANDESITE_HOE.isIn(now) || now.getDamageValue() != 0
                || count(chest.getPersonal(), AllItems.ANDESITE_HOE.get()) != 0
                || !golem.hasRequiredTool())
            helper.fail("spare hoe not equipped: slot " + now + " dmg " + now.getDamageValue()
                    + " spares " + count(chest.getPersonal(), AllItems.ANDESITE_HOE.get()));
        else helper.succeed();
    }

    /**
     * Pure check of FarmerSectors.types on a plain container, with no world or Golem involved.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void farmerSectorGeometry(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        SimpleContainer slots = new SimpleContainer(4);
        slots.setItem(0, new ItemStack(Items.CARROT));
        slots.setItem(1, new ItemStack(Items.DIRT));            // not plantable
        slots.setItem(2, new ItemStack(Items.CARROT));          // duplicate
        slots.setItem(3, new ItemStack(Items.WHEAT_SEEDS));
        // Dirt is dropped and the second carrot is merged, keeping first-seen order: [carrot,
        // dirt, carrot, seeds] gives [carrot, seeds].
        if (!FarmerSectors.types(slots).equals(List.of(Items.CARROT, Items.WHEAT_SEEDS)))
            problems.add("types " + FarmerSectors.types(slots));
        if (problems.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", problems));
    }

    /**
     * Checks which menus show the Sectors tab, how its ghost slots take clicks, and that the
     * sectors survive saving.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void farmerSectorTabGhostSlotsPersist(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        AndesiteGolemChestBlockEntity farmer = chest(helper, new BlockPos(1, 1, 1), GolemKind.FARMER);
        AndesiteGolemChestBlockEntity lumberjack =
                chest(helper, new BlockPos(4, 1, 1), GolemKind.LUMBERJACK);

        // the lumberjack menu has no Setores tab
        if (menu(lumberjack, player).tabs.contains(GolemChestMenu.Tab.SETORES))
            problems.add("lumberjack has a Setores tab");

        // selecting the farmer's Setores tab activates its four sector slots
        GolemChestMenu menu = menu(farmer, player);
        // clickMenuButton returns whether the button was handled, so false also counts as a
        // missing tab.
        if (!menu.tabs.contains(GolemChestMenu.Tab.SETORES)
                || !menu.clickMenuButton(player, GolemChestMenu.Tab.SETORES.ordinal()))
            problems.add("farmer has no Setores tab");

        // Stores menu slot indices, which clicked() expects, not indices within the sector
        // container.
        List<Integer> sectorSlots = new ArrayList<>();
        for (int i = 0; i < menu.slots.size(); i++)
            if (menu.slots.get(i) instanceof GolemChestMenu.SectorSlot s && s.isActive())
                sectorSlots.add(i);
        // Fewer or more than four active slots skip the click checks, and the round trip below
        // then also reports a problem.
        if (sectorSlots.size() != 4) {
            problems.add("active sector slots " + sectorSlots.size());
        } else {
            // a carried stack goes in GHOST: the carried stack is untouched and only the
            // slot information (type, 1) takes
            menu.setCarried(new ItemStack(Items.WHEAT_SEEDS, 10));
            // Left click (button 0) with PICKUP carrying 10 seeds must store one seed and leave
            // the carried stack as is.
            menu.clicked(sectorSlots.get(0), 0, ContainerInput.PICKUP, player);
            menu.setCarried(new ItemStack(Items.DIRT, 5));        // not plantable: ghost rejects it
            menu.clicked(sectorSlots.get(1), 0, ContainerInput.PICKUP, player);
            // The carried stack is read back after each click to prove the dirt and the carrots
            // were not taken.
            ItemStack dirt = menu.getCarried();
            menu.setCarried(new ItemStack(Items.CARROT, 3));
            menu.clicked(sectorSlots.get(2), 0, ContainerInput.PICKUP, player);
            ItemStack carrots = menu.getCarried();

            // Expected state: slot 0 has one wheat seed, slot 1 is empty, slot 2 has carrots, and
            // the carried stacks keep 5 and 3.
            if (!farmer.getSectors().getItem(0).is(Items.WHEAT_SEEDS)
                    || farmer.getSectors().getItem(0).getCount() != 1
                    || !farmer.getSectors().getItem(1).isEmpty()      // ghost rejected
                    || !farmer.getSectors().getItem(2).is(Items.CARROT)
                    || dirt.getCount() != 5 || carrots.getCount() != 3)
                problems.add("ghost slots: " + farmer.getSectors().getItems() + " carried " + carrots);

            // EMPTY hand clears the sector itself
            menu.setCarried(ItemStack.EMPTY);
            // Clicking with an empty hand clears the ghost item instead of picking it up.
            menu.clicked(sectorSlots.get(2), 0, ContainerInput.PICKUP, player);
            if (!farmer.getSectors().getItem(2).isEmpty())
                problems.add("empty hand did not clear the sector");

            // a potato goes into the last sector
            menu.setCarried(new ItemStack(Items.POTATO));
            // Leaves sectors as [seeds, empty, empty, potato], which types reduces to [seeds,
            // potato].
            menu.clicked(sectorSlots.get(3), 0, ContainerInput.PICKUP, player);
        }

        // the sector types survive an NBT round trip
        DynamicOps<Tag> ops = RegistryNbt.ops(helper.getLevel().registryAccess());
        CompoundTag packed = new CompoundTag();
        farmer.writeInventory(packed, ops);
        // Clearing between write and read proves the read restores the sectors from the tag and
        // does not just keep what was there.
        farmer.getSectors().clearContent();
        farmer.readInventory(packed, ops);
        if (!FarmerSectors.types(farmer.getSectors()).equals(List.of(Items.WHEAT_SEEDS, Items.POTATO)))
            problems.add("sectors not saved: " + farmer.getSectors().getItems());

        if (problems.isEmpty()) helper.succeed();
        else helper.fail(String.join("; ", problems));
    }

    // a 7×7 stone field: the Golem stands at (3,1,2), home at (3,1,3)
    private static AndesiteGolemChestBlockEntity field(WorklingGameTestHelper helper,
                                                       Item... sectors) {
        // Stone floor at y = 0 over x and z from 0 to 6; the tests then replace single blocks with
        // farmland or dirt.
        for (int x = 0; x <= 6; x++)
            for (int z = 0; z <= 6; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
        BlockPos home = new BlockPos(3, 1, 3);
        AndesiteGolemChestBlockEntity chest = chest(helper, home, GolemKind.FARMER);
        // Each field chest gets a hoe and a water bucket through the one-argument insertPersonal.
        chest.insertPersonal(AllItems.ANDESITE_HOE.asStack());
        chest.insertPersonal(new ItemStack(Items.WATER_BUCKET));
        // Sector items fill sector slots in argument order from slot 0.
        for (int i = 0; i < sectors.length; i++)
            chest.getSectors().setItem(i, new ItemStack(sectors[i]));
        return chest;
    }

    /**
     * The Golem spawns at (3,1,2), next to its home at (3,1,3).
     */
    private static void spawnFarmer(WorklingGameTestHelper helper, AndesiteGolemChestBlockEntity chest) {
        FarmerGolem golem = (FarmerGolem) helper.spawn((EntityType) AllEntityTypes.FARMER_GOLEM.get(),
                new BlockPos(3, 1, 2), EntitySpawnReason.TRIGGERED);
        // getBlockPos is already absolute, so unlike the spawn position it needs no absolutePos.
        golem.setChest(chest.getBlockPos());
        chest.linkGolem(golem.getUUID());
    }

    /**
     * Fails with both the found and the expected block, through check, so succeedWhen can retry.
     */
    private static void expect(WorklingGameTestHelper helper, BlockPos pos, Block block) {
        BlockState state = helper.getBlockState(pos);
        check(helper, state.is(block), pos + " is " + state + ", expected " + block);
    }

    /**
     * The long 900-tick timeout gives the Golem time to walk, till and plant.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 900)
    public static void farmerWithoutSectorsKeepsOldField(WorklingGameTestHelper helper) {
        // No sector items are passed, so all sector slots stay empty.
        AndesiteGolemChestBlockEntity chest = field(helper);
        chest.insertPersonal(new ItemStack(Items.WHEAT_SEEDS, 8));

        // farmland with no Sectors set
        helper.setBlock(new BlockPos(1, 0, 3), Blocks.FARMLAND);
        helper.setBlock(new BlockPos(5, 0, 3), Blocks.FARMLAND);
        // Dirt at (3,0,1) replaces stone and must be tilled to farmland and then planted.
        helper.setBlock(new BlockPos(3, 0, 1), Blocks.DIRT);          // plain dirt to be tilled
        spawnFarmer(helper, chest);
        // Every expect must pass in the same tick for success: wheat on both prepared farmland
        // blocks, and the dirt tilled and planted.
        helper.succeedWhen(() -> {
            expect(helper, new BlockPos(1, 1, 3), Blocks.WHEAT);   // wheat by default
            expect(helper, new BlockPos(5, 1, 3), Blocks.WHEAT);
            expect(helper, new BlockPos(3, 0, 1), Blocks.FARMLAND);   // the dirt was tilled
            expect(helper, new BlockPos(3, 1, 1), Blocks.WHEAT);
        });
    }

    /**
     * With the sector set to wheat, harvesting a ripe off-sector carrot crop must replant wheat,
     * and a young carrot crop must be left alone.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 900)
    public static void farmerReplacesOffSectorCropAtHarvest(WorklingGameTestHelper helper) {
        // Sector = WHEAT only
        AndesiteGolemChestBlockEntity chest = field(helper, Items.WHEAT_SEEDS);
        chest.insertPersonal(new ItemStack(Items.WHEAT_SEEDS, 8));

        // ripe crop OUTSIDE the Sector → the harvest leaves WHEAT in its place
        CropBlock carrots = (CropBlock) Blocks.CARROTS;
        helper.setBlock(new BlockPos(1, 0, 3), Blocks.FARMLAND);
        // Maximum age makes the carrots ripe and ready to harvest.
        helper.setBlock(new BlockPos(1, 1, 3), carrots.getStateForAge(carrots.getMaxAge()));
        // crop NOT yet mature OUTSIDE the Sector → left alone
        helper.setBlock(new BlockPos(5, 0, 3), Blocks.FARMLAND);
        // Age 1 is below maximum, so this crop is not ripe.
        helper.setBlock(new BlockPos(5, 1, 3), carrots.getStateForAge(1));
        spawnFarmer(helper, chest);
        helper.succeedWhen(() -> {
            expect(helper, new BlockPos(1, 1, 3), Blocks.WHEAT);
            expect(helper, new BlockPos(5, 1, 3), Blocks.CARROTS);          // still growing, untouched
            // The harvested carrots must end up in the chest's main container, so harvesting
            // stores its drops there.
            check(helper, count(chest.getContainer(), Items.CARROT) > 0,
                    "the harvested carrots were not stored");
        });
    }
}
