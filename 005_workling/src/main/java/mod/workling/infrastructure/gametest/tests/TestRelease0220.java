package mod.workling.infrastructure.gametest.tests;

import com.mojang.serialization.DynamicOps;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mod.workling.AllDataComponents;
import mod.workling.AllItems;
import mod.workling.AllMenuTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.equipment.andesiteGolem.GolemChestMenu;
import mod.workling.content.equipment.andesiteGolem.ItemSchematics;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemNetwork;
import mod.workling.foundation.utility.RegistryNbt;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Cross-cutting 0.2.20 regressions that do not belong to a single golem:
 * the chest tab layouts of every kind, the Golem-tab stacking rules, the redstone
 * Stocker contract with {@code RedstoneGolemNetwork}, the migration of older chest
 * saves, the lock rules and the recording of item schematics.
 */
@GameTestGroup(path = "regressions")
public class TestRelease0220 {

    private static AndesiteGolemChestBlockEntity chest(WorklingGameTestHelper helper, BlockPos pos, GolemKind kind) {
        helper.setBlock(pos, kind.chest());
        // The cast assumes every kind's chest block entity is an AndesiteGolemChestBlockEntity or
        // a subclass. Otherwise it throws ClassCastException.
        return (AndesiteGolemChestBlockEntity) helper.getBlockEntity(pos, BlockEntity.class);
    }

    private static GolemChestMenu menu(AndesiteGolemChestBlockEntity be, Player player) {
        // Container id 1 is fixed. Each call builds a new menu over the same block entity.
        return new GolemChestMenu(AllMenuTypes.GOLEM_CHEST.get(), 1, player.getInventory(), be);
    }

    /**
     * Sums item counts over every slot; stacksOf below counts slots instead, so the two together
     * tell one stack of 64 from several smaller ones.
     */
    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++)
            if (c.getItem(i).is(item))
                n += c.getItem(i).getCount();
        return n;
    }

    // Concept V4: one menu, one ordered tab list per kind
    // (Baú, Golem, kind tabs, Status, kind tabs), and the active grid is exactly what the tab says.
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void everyChestHasTheTabsOfConceptV4(WorklingGameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Problems are collected rather than failing on the first one, so a single run reports
        // every kind that is off.
        List<String> problems = new ArrayList<>();

        int x = 0;
        for (GolemKind kind : GolemKind.values()) {
            // Five chests per row along x, with rows two blocks apart in z. For example, x = 7
            // lands at (3, 1, 3).
            BlockPos pos = new BlockPos(1 + x % 5, 1, 1 + x / 5 * 2);
            x++;
            AndesiteGolemChestBlockEntity be = chest(helper, pos, kind);
            GolemChestMenu menu = menu(be, player);

            List<GolemChestMenu.Tab> expected = new ArrayList<>(List.of(GolemChestMenu.Tab.BAU,
                    GolemChestMenu.Tab.GOLEM));
            if (kind == GolemKind.REDSTONE)
                expected.add(GolemChestMenu.Tab.ENVIO);
            if (kind == GolemKind.ANDESITE) {
                expected.add(GolemChestMenu.Tab.RECEITA);
                expected.add(GolemChestMenu.Tab.CONSTRUCAO);
            }
            if (kind == GolemKind.FARMER)
                expected.add(GolemChestMenu.Tab.SETORES);
            if (kind == GolemKind.DELIVERY) {
                expected.add(GolemChestMenu.Tab.PACOTES);
                expected.add(GolemChestMenu.Tab.ENDERECOS);
            }
            expected.add(GolemChestMenu.Tab.STATUS);
            if (kind == GolemKind.BUILDER)
                expected.addAll(List.of(GolemChestMenu.Tab.PROJETO, GolemChestMenu.Tab.MATERIAIS,
                        GolemChestMenu.Tab.OPCOES));

            // List.equals also compares order, so the tab sequence matters, not just the set.
            if (!menu.tabs.equals(expected))
                problems.add(kind.id + " tabs " + menu.tabs);
            String family = switch (kind) {
                case ANDESITE, BUILDER -> "builders";
                case NETHERITE, OBSIDIAN, BRASS_ARCHER, NAUTILUS_ABYSSAL, ICE_WARRIOR -> "warriors";
                default -> "workers";
            };
            if (!menu.family().equals(family))
                problems.add(kind.id + " family " + menu.family());
            if (be.getContainer().getContainerSize() != 27 || be.getPersonal().getContainerSize() != 27)
                problems.add(kind.id + " grids not 9x3");

            // The base is 58 chest slots, plus each kind's extra tab slots; the player's 36
            // inventory slots follow. For example, ANDESITE has 58 + 39 = 97 chest slots and 133
            // slots in all.
            int chestSlots = 58 + (kind == GolemKind.REDSTONE ? 27 : 0) + (kind == GolemKind.ANDESITE ? 39 : 0)
                    + (kind == GolemKind.FARMER ? 4 : 0) + (kind == GolemKind.DELIVERY ? 27 : 0)
                    + (kind == GolemKind.BUILDER ? 32 : 0);
            if (menu.chestSlots != chestSlots || menu.slots.size() != chestSlots + 36)
                problems.add(kind.id + " slots " + menu.chestSlots + "/" + menu.slots.size());

            for (GolemChestMenu.Tab tab : menu.tabs) {
                // Tab buttons use the Tab ordinal as the button id, so reordering the enum changes
                // which button opens which tab.
                menu.clickMenuButton(player, tab.ordinal());
                // On BUILDER chests one chest slot more than the tab's count is active on every
                // tab, so it is taken off before comparing.
                long active = menu.slots.subList(0, menu.chestSlots).stream().filter(Slot::isActive).count()
                        - (kind == GolemKind.BUILDER ? 1 : 0);
                long wanted = switch (tab) {
                    case SETORES -> 8;
                    case RECEITA -> 16;
                    case PROJETO -> 8;
                    case ENDERECOS, STATUS -> 4;
                    case OPCOES -> 4;
                    default -> 31;
                };
                if (menu.tab != tab || active != wanted)
                    problems.add(kind.id + " tab " + tab + " active " + active);
            }
            // clickMenuButton returns whether the tab was accepted, so ENVIO must be refused by
            // every kind but REDSTONE.
            if (menu.clickMenuButton(player, GolemChestMenu.Tab.ENVIO.ordinal()) != (kind == GolemKind.REDSTONE))
                problems.add(kind.id + " accepted a tab it does not have");
        }

        if (!problems.isEmpty())
            helper.fail(String.join("; ", problems));
        else
            helper.succeed();
    }

    private static int stacksOf(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++)
            if (c.getItem(i).is(item))
                n++;
        return n;
    }

    // insertPersonal keeps a single stack of each item no matter how it arrives, and the Golem tab
    // lets the player rearrange without that stack being pushed somewhere else.
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void golemTabKeepsOneStackOfEachItem(WorklingGameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        AndesiteGolemChestBlockEntity be = chest(helper, new BlockPos(2, 1, 2), GolemKind.FARMER);

        // One item arriving past a full stack fills ONE stack and hands back the rest.
        ItemStack rest = be.insertPersonal(new ItemStack(Items.COPPER_INGOT, 40));
        // The first 40 fit into an empty grid. Of the second 40, only 24 fit to top the single
        // stack at 64, so 16 must come back. If the first insert already returned a rest, the
        // second is skipped.
        rest = rest.isEmpty() ? be.insertPersonal(new ItemStack(Items.COPPER_INGOT, 40)) : rest;
        if (count(be.getPersonal(), Items.COPPER_INGOT) != 64
                || stacksOf(be.getPersonal(), Items.COPPER_INGOT) != 1
                || rest.getCount() != 16) {
            helper.fail("insertPersonal broke the one-stack rule: "
                    + count(be.getPersonal(), Items.COPPER_INGOT) + " rest " + rest);
            return;
        }
        // No room past one stack of a held item, room for a usable item not yet held,
        // and none for items the golem does not use.
        if (be.personalRoom(new ItemStack(Items.COPPER_INGOT)) != 0
                || be.personalRoom(new ItemStack(Items.WATER_BUCKET)) != 1
                || be.personalRoom(new ItemStack(Items.DIRT)) != 0) {
            helper.fail("personalRoom ignores the one-stack rule or the usable-item rule");
            return;
        }

        GolemChestMenu menu = menu(be, player);
        menu.clickMenuButton(player, GolemChestMenu.Tab.GOLEM.ordinal());

        // A Golem tab slot takes a second stack of the item that is already up, and stays strict
        // for items the golem does not use.
        Slot other = menu.slots.get(32);
        if (!other.mayPlace(new ItemStack(Items.COPPER_INGOT))
                || !other.mayPlace(new ItemStack(Items.WATER_BUCKET))
                || other.mayPlace(new ItemStack(Items.DIRT))) {
            helper.fail("Golem tab slot placement rule wrong");
            return;
        }

        // Shift-clicking from the hotbar lands in whichever of the Golem and Baú tabs is open.
        player.getInventory().setItem(0, new ItemStack(Items.WATER_BUCKET));
        player.getInventory().setItem(1, new ItemStack(Items.WHEAT_SEEDS, 10));
        // Player slots start at chestSlots: 27 main inventory slots, then the hotbar. For FARMER
        // that is 58 + 4 = 62, so hotbar slot 0 is menu slot 89.
        int hotbar0 = menu.chestSlots + 27;
        menu.quickMoveStack(player, hotbar0);
        if (count(be.getPersonal(), Items.WATER_BUCKET) != 1) {
            helper.fail("shift-click into the Golem tab failed");
            return;
        }
        menu.clickMenuButton(player, GolemChestMenu.Tab.BAU.ordinal());
        menu.quickMoveStack(player, hotbar0 + 1);
        if (count(be.getContainer(), Items.WHEAT_SEEDS) != 10) {
            helper.fail("shift-click into the Baú tab failed");
            return;
        }

        // Duplicates the player put in the Golem tab stay there when the tab is normalized.
        be.getPersonal().setItem(10, new ItemStack(Items.COPPER_INGOT, 30));
        be.normalizePersonal();
        if (stacksOf(be.getPersonal(), Items.COPPER_INGOT) != 2
                || count(be.getPersonal(), Items.COPPER_INGOT) != 94
                || count(be.getContainer(), Items.COPPER_INGOT) != 0) {
            helper.fail("normalizePersonal pushed out a stack the player put in the Golem tab");
            return;
        }

        helper.succeed();
    }

    // The redstone chest's Envio is a 9x3 buffer, the golem's Baú is the source the delivery
    // network reads, and a refill keeps one stack on the golem and returns the rest to Envio.
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void stockerTakesFromBauAndRefillsGolemTab(WorklingGameTestHelper helper) throws Exception {
        AndesiteGolemChestBlockEntity farmer = chest(helper, new BlockPos(2, 1, 2), GolemKind.FARMER);
        RedstoneGolemChestBlockEntity stocker = (RedstoneGolemChestBlockEntity) chest(helper,
                new BlockPos(5, 1, 2), GolemKind.REDSTONE);
        farmer.getContainer().setItem(0, new ItemStack(Items.WHEAT, 32));
        farmer.getPersonal().setItem(0, new ItemStack(Items.BONE_MEAL, 5));

        // The network must read a golem chest through its Baú tab.
        Method inventoryAt = RedstoneGolemNetwork.class.getDeclaredMethod("inventoryAt",
                Level.class, BlockPos.class, Set.class, RedstoneGolemChestBlockEntity.class);
        inventoryAt.setAccessible(true);
        Object source = inventoryAt.invoke(null, helper.getLevel(), farmer.getBlockPos(),
                new HashSet<BlockPos>(), stocker);
        // This is an identity check: the network must hand back the Baú container object itself,
        // not a copy of its items.
        if (source != farmer.getContainer()) {
            helper.fail("the Stocker's source of a golem chest is not its Baú tab");
            return;
        }

        // The tab itself: 27 slots and the filter of items the network can deliver at all.
        if (stocker.getDistribution().getContainerSize() != 27
                || !RedstoneGolemChestBlockEntity.distributable(new ItemStack(Items.BONE_MEAL))
                || RedstoneGolemChestBlockEntity.distributable(new ItemStack(Items.DIRT))) {
            helper.fail("Envio tab size or filter wrong");
            return;
        }

        // 64 bone meal arrive, the golem keeps one stack and the rest goes back to Envio;
        // the Baú items stay untouched.
        ItemStack delivery = new ItemStack(Items.BONE_MEAL, 64);
        // Five bone meal are already held, so only 59 of the 64 fit under the one-stack rule and 5
        // come back undelivered. Envio is empty, so all 5 go back there and nothing is left over.
        ItemStack undelivered = farmer.insertFromStocker(delivery);
        ItemStack back = stocker.returnToDistribution(undelivered);
        if (count(farmer.getPersonal(), Items.BONE_MEAL) != 64
                || stacksOf(farmer.getPersonal(), Items.BONE_MEAL) != 1
                || undelivered.getCount() != 5 || !back.isEmpty()
                || count(stocker.getDistribution(), Items.BONE_MEAL) != 5) {
            helper.fail("refill ignored the one-stack rule or lost the rest");
            return;
        }
        if (farmer.stockerRoom(new ItemStack(Items.BONE_MEAL)) != 0
                || count(farmer.getContainer(), Items.WHEAT) != 32) {
            helper.fail("refill touched the Baú tab or left room past one stack");
            return;
        }

        helper.succeed();
    }

    // Saves written before the 0.2.20 layout load into the tabs with the player's items intact,
    // and the current layout round-trips.
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void oldChestsMigrateIntoTheTabsWithoutLoss(WorklingGameTestHelper helper) {
        DynamicOps<Tag> ops = RegistryNbt.ops(helper.getLevel().registryAccess());
        List<String> problems = new ArrayList<>();

        // A layout 2 chest: storage slots keep their place and no personal item is lost.
        AndesiteGolemChestBlockEntity farmer = chest(helper, new BlockPos(2, 1, 2), GolemKind.FARMER);
        List<ItemStack> storage = new ArrayList<>();
        // Each storage stack has a distinct count, 1 to 21, so a stack that moved slots is
        // detected by its count.
        for (int i = 0; i < 21; i++)
            storage.add(new ItemStack(Items.COBBLESTONE, 1 + i));
        // The two copper stacks total 70, more than one stack holds, so some may overflow to
        // storage. The check therefore sums copper across both grids.
        List<ItemStack> personal = List.of(
                new ItemStack(Items.COPPER_INGOT, 20),
                new ItemStack(Items.COPPER_INGOT, 50),
                new ItemStack(AllItems.ANDESITE_ALLOY.get(), 7));
        CompoundTag old = new CompoundTag();
        old.putInt("Layout", 2);
        old.store("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops, storage);
        old.store("Personal", ItemStack.OPTIONAL_CODEC.listOf(), ops, personal);
        farmer.readInventory(old, ops);
        for (int i = 0; i < 21; i++)
            if (!farmer.getContainer().getItem(i).is(Items.COBBLESTONE)
                    || farmer.getContainer().getItem(i).getCount() != 1 + i)
                problems.add("storage slot " + i + " moved");
        farmer.normalizePersonal();
        if (count(farmer.getPersonal(), Items.COPPER_INGOT)
                + count(farmer.getContainer(), Items.COPPER_INGOT) != 70
                || count(farmer.getPersonal(), AllItems.ANDESITE_ALLOY.get()) != 7)
            problems.add("personal migration lost items");

        // The Stocker keeps its storage, its personal items and its distribution items.
        RedstoneGolemChestBlockEntity stocker = (RedstoneGolemChestBlockEntity) chest(helper,
                new BlockPos(5, 1, 2), GolemKind.REDSTONE);
        CompoundTag oldRed = new CompoundTag();
        oldRed.putInt("Layout", 2);
        List<ItemStack> redStorage = new ArrayList<>();
        // Counts 1 to 18 sum to 18 × 19 / 2 = 171 logs, so any dropped or clipped stack changes
        // the total.
        for (int i = 0; i < 18; i++)
            redStorage.add(new ItemStack(Items.OAK_LOG, 1 + i));
        oldRed.store("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops, redStorage);
        // The two EMPTY entries need OPTIONAL_CODEC; the plain item codec rejects empty stacks.
        oldRed.store("Personal", ItemStack.OPTIONAL_CODEC.listOf(), ops,
                List.of(new ItemStack(Items.REDSTONE, 9), ItemStack.EMPTY, ItemStack.EMPTY));
        oldRed.store("Distribution", ItemStack.OPTIONAL_CODEC.listOf(), ops,
                List.of(new ItemStack(Items.BONE_MEAL, 3), new ItemStack(Items.IRON_INGOT, 4),
                        new ItemStack(Items.ARROW, 5)));
        stocker.readInventory(oldRed, ops);
        int logs = count(stocker.getContainer(), Items.OAK_LOG);
        if (logs != 171 || count(stocker.getPersonal(), Items.REDSTONE) != 9
                || count(stocker.getDistribution(), Items.BONE_MEAL) != 3
                || count(stocker.getDistribution(), Items.IRON_INGOT) != 4
                || count(stocker.getDistribution(), Items.ARROW) != 5)
            problems.add("redstone migration lost items: logs " + logs);

        // The oldest save, a single "Items" list, keeps every item at its slot.
        AndesiteGolemChestBlockEntity netherite = chest(helper, new BlockPos(2, 1, 5), GolemKind.NETHERITE);
        List<ItemStack> legacy = new ArrayList<>();
        // Counts cycle 1 to 5, which is enough to tell a shifted list from one kept in place.
        for (int i = 0; i < 27; i++)
            legacy.add(new ItemStack(Items.DIAMOND, 1 + i % 5));
        CompoundTag ancient = new CompoundTag();
        ancient.store("Items", ItemStack.OPTIONAL_CODEC.listOf(), ops, legacy);
        netherite.readInventory(ancient, ops);
        for (int i = 0; i < 27; i++)
            if (netherite.getContainer().getItem(i).getCount() != 1 + i % 5)
                problems.add("legacy slot " + i + " moved");

        // The current layout (3) round-trips untouched.
        CompoundTag now = new CompoundTag();
        stocker.writeInventory(now, ops);
        RedstoneGolemChestBlockEntity again = (RedstoneGolemChestBlockEntity) chest(helper, new BlockPos(5, 1, 5),
                GolemKind.REDSTONE);
        again.readInventory(now, ops);
        // getIntOr defaults to 0, so a save missing the Layout key fails rather than passing.
        if (now.getIntOr("Layout", 0) != 3
                || count(again.getContainer(), Items.OAK_LOG) != 171 || count(again.getDistribution(), Items.ARROW) != 5)
            problems.add("0.2.20 layout does not round-trip");

        if (!problems.isEmpty())
            helper.fail(String.join("; ", problems));
        else
            helper.succeed();
    }

    // The lock rules as pure predicates, then on a chest: the first lock claims ownership,
    // only the owner opens and unlocks a locked chest, and a non-owner who breaks a LOCKED
    // chest leaves empty-handed; unlocked chests stay public and anyone may break them.
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void lockRulesFollowTheOwner(WorklingGameTestHelper helper) {
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        // Arguments are (locked, owner, player). A null owner on a locked chest still lets anyone
        // open it.
        if (!GolemChestLock.canOpen(false, a, b) // unlocked: public
                || GolemChestLock.canOpen(true, a, b) // locked, owner is someone else
                || !GolemChestLock.canOpen(true, a, a) // the owner opens
                || !GolemChestLock.canOpen(true, null, b) // locked without an owner: anyone opens
                || !GolemChestLock.canToggle(false, null, b) // first lock sets the owner
                || GolemChestLock.canToggle(true, a, b) // a non-owner cannot unlock
                || !GolemChestLock.canToggle(true, a, a) // the owner unlocks
                || !GolemChestLock.destroysContents(true, a, b) // non-owner, locked: empty-handed
                || GolemChestLock.destroysContents(true, a, a) // the owner breaks with contents
                || GolemChestLock.destroysContents(false, a, b)) { // public chest: everyone breaks
            helper.fail("pure lock rules wrong");
            return;
        }

        // The block-entity side: first lock claims ownership, and after the claim only the
        // owner opens the menu, unlocks, and breaks with contents.
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        Player other = helper.makeMockPlayer(GameType.SURVIVAL);
        AndesiteGolemChestBlockEntity legacy = chest(helper, new BlockPos(2, 1, 2), GolemKind.MINER); // fresh chest: no owner, unlocked
        if (legacy.getOwner() != null || legacy.isLocked()) {
            helper.fail("fresh chest not public");
            return;
        }
        // Button 20 is the lock toggle. These fixed ids must match the menu's own numbering.
        menu(legacy, owner).clickMenuButton(owner, 20); // lock button: the first lock claims it
        if (!legacy.isLocked() || !owner.getUUID().equals(legacy.getOwner())) {
            helper.fail("first lock did not take ownership");
            return;
        }
        menu(legacy, other).clickMenuButton(other, 20); // a non-owner cannot unlock
        if (!legacy.isLocked()) {
            helper.fail("a non-owner unlocked the chest");
            return;
        }
        if (GolemChestLock.canOpen(legacy.isLocked(), legacy.getOwner(), other.getUUID())
                || !GolemChestLock.canOpen(legacy.isLocked(), legacy.getOwner(), owner.getUUID())) {
            helper.fail("locked chest menu access wrong");
            return;
        }

        // Filled locked chest: empty-handed for the non-owner, normal break for the owner.
        legacy.getContainer().setItem(0, new ItemStack(Items.DIAMOND, 10));
        // The owner breaks first because the non-owner's break empties the chest. In the other
        // order the owner's contents check would see an empty chest.
        if (GolemChestLock.intruderBreak(helper.getLevel(), legacy.getBlockPos(), owner)
                || legacy.getContainer().isEmpty()) {
            helper.fail("the owner's break was treated as an intrusion");
            return;
        }
        if (!GolemChestLock.intruderBreak(helper.getLevel(), legacy.getBlockPos(), other)
                || !legacy.getContainer().isEmpty()) {
            helper.fail("a non-owner breaking a locked chest kept its contents");
            return;
        }

        // Lock and owner survive being packed and placed again.
        DynamicOps<Tag> ops = RegistryNbt.ops(helper.getLevel().registryAccess());
        CompoundTag packed = new CompoundTag();
        legacy.writeInventory(packed, ops);
        AndesiteGolemChestBlockEntity placed = chest(helper, new BlockPos(5, 1, 2), GolemKind.MINER);
        // Presetting a different owner means a load that skips the owner field leaves the wrong
        // UUID and fails here.
        placed.setOwner(other.getUUID()); // deliberate preset: the load must overwrite it
        placed.readInventory(packed, ops);
        if (!placed.isLocked() || !owner.getUUID().equals(placed.getOwner())) {
            helper.fail("lock/owner lost when packed");
            return;
        }
        helper.succeed();
    }

    // The Receita tab: ghost slots copy the carried item without consuming it, and Gravar
    // records the grid, the result and the minimum into an Item Schematic whose data
    // component survives a codec round-trip.
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void crafterRecordsAnItemSchematic(WorklingGameTestHelper helper) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        AndesiteGolemChestBlockEntity be = chest(helper, new BlockPos(2, 1, 2), GolemKind.ANDESITE);
        GolemChestMenu menu = menu(be, player);
        menu.clickMenuButton(player, GolemChestMenu.Tab.RECEITA.ordinal());

        int ghost0 = -1;
        int input = -1;
        for (int i = 0; i < menu.chestSlots; i++) {
            // first copy slot only: the result box is a GhostSlot too
            if (ghost0 < 0 && menu.slots.get(i) instanceof GolemChestMenu.GhostSlot g
                    && !(g instanceof GolemChestMenu.ResultSlot))
                ghost0 = i;
            // Container slot 0 of the schematics grid is the empty-schematic input. The search
            // leaves it at -1 if missing, which the shift-click check catches.
            if (menu.slots.get(i) instanceof GolemChestMenu.SchematicSlot s && s.getContainerSlot() == 0)
                input = i;
        }

        // Ghost slots copy one of the carried item and never take it.
        menu.setCarried(new ItemStack(Items.IRON_INGOT, 5));
        // Offsets 3, 5 and 7 of a row-major 3x3 copy grid form the V shape of the bucket recipe,
        // which the result check below depends on. They only line up if the copy boxes are
        // contiguous from ghost0.
        for (int g : new int[] { 3, 5, 7 }) // ghost copy boxes
            menu.clicked(ghost0 + g, 0, ContainerInput.PICKUP, player);
        // The carried stack must still hold 5, while the recipe grid holds exactly one ingot in
        // each of the three boxes.
        if (menu.getCarried().getCount() != 5 || count(be.getRecipe(), Items.IRON_INGOT) != 3) {
            helper.fail("ghost slots consumed items or did not copy one");
            return;
        }
        if (!be.getRecipeResult().getItem(0).is(Items.BUCKET)) {
            helper.fail("recipe result is not a bucket: " + be.getRecipeResult().getItem(0));
            return;
        }

        // Shift-clicking empty Item Schematics puts them in the schematic input slot.
        menu.setCarried(ItemStack.EMPTY);
        player.getInventory().setItem(0, new ItemStack(AllItems.ITEM_SCHEMATIC.get(), 3));
        menu.quickMoveStack(player, menu.chestSlots + 27);
        if (!AllItems.ITEM_SCHEMATIC.isIn(be.getSchematics().getItem(0)) || input < 0) {
            helper.fail("empty Item Schematic did not go to its slot");
            return;
        }

        // Recording uses up one empty schematic and puts the recorded one in slot 1.
        menu.clickMenuButton(player, 23);
        menu.clickMenuButton(player, 21);
        ItemStack out = be.getSchematics().getItem(1);
        ItemSchematics.Recipe data = out.get(AllDataComponents.ITEM_SCHEMATIC_RECIPE);
        if (!AllItems.RECORDED_ITEM_SCHEMATIC.isIn(out) || data == null
                || !data.result().is(Items.BUCKET) || data.minimum() != 17
                || be.getSchematics().getItem(0).getCount() != 2
                || data.grid().stream().filter(s -> s.is(Items.IRON_INGOT)).count() != 3) {
            helper.fail("Gravar did not record the schematic: " + out + " " + data);
            return;
        }

        // Recording again and stepping the minimum leaves the empty schematics alone, and the
        // recorded data component survives the serialization the saved world relies on.
        menu.clickMenuButton(player, 21);
        menu.clickMenuButton(player, 24);
        ItemSchematics.Recipe after = be.getSchematics().getItem(1).get(AllDataComponents.ITEM_SCHEMATIC_RECIPE);
        // The empty schematic count staying at 2 shows the second record did not use up another
        // one.
        if (be.getSchematics().getItem(0).getCount() != 2 || after == null || after.minimum() != 1) {
            helper.fail("second record or stepper wrong: " + after);
            return;
        }
        DynamicOps<Tag> ops = RegistryNbt.ops(helper.getLevel().registryAccess());
        // Encoding, then parsing with the registry-aware ops exercises the data component's codec;
        // getOrThrow turns a codec error into a thrown failure.
        ItemStack decoded = ItemStack.CODEC
                .parse(ops, ItemStack.CODEC.encodeStart(ops, be.getSchematics().getItem(1)).getOrThrow())
                .getOrThrow();
        if (!ItemStack.isSameItemSameComponents(decoded, be.getSchematics().getItem(1))) {
            helper.fail("recorded schematic does not round-trip");
            return;
        }
        helper.succeed();
    }
}
