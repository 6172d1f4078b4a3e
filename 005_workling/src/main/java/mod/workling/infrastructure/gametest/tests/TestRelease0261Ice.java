/*
 * Game tests for the ice worker and ice warrior golems, grouped under the regressions path. The
 * first test checks registry entries, block entity types, golem kinds, maintenance table entries
 * and crafting and pressing recipes, collecting every failure so finish reports them together. The
 * other tests build scenes on the empty_platform template: construction blocks turning into chests
 * with golems, revival pumpkins, ice and snowball compaction in a plain container, a worker taking
 * ice and snow, a warrior restocking snowballs and a warrior shooting a target. Scene tests either
 * fail on the first wrong check and return, or poll a condition with succeedWhen until their tick
 * timeout.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemSpawning;
import mod.workling.content.equipment.andesiteGolem.GolemMaintenance;
import mod.workling.content.equipment.archerGolem.BrassArcherGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlock;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.equipment.iceGolem.IceCompaction;
import mod.workling.content.equipment.iceGolem.IceShard;
import mod.workling.content.equipment.iceGolem.IceWarriorGolem;
import mod.workling.content.equipment.iceGolem.IceWarriorGolemChestBlockEntity;
import mod.workling.content.equipment.iceGolem.IceWarriorGolemSpawning;
import mod.workling.content.equipment.iceGolem.IceWorkerGolem;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Every test here is a static method taking a WorklingGameTestHelper, annotated with the template
 * it builds on and a timeout in ticks.
 */
@GameTestGroup(path = "regressions")
public class TestRelease0261Ice {

    /**
     * Succeeds only when no problem was collected; otherwise fails with all problems joined by ";
     * ", so a list of "golem kinds" and "recipe x" gives the message "golem kinds; recipe x".
     */
    private static void finish(WorklingGameTestHelper helper, List<String> problems) {
        if (problems.isEmpty()) {
            helper.succeed();
        } else {
            helper.fail(String.join("; ", problems));
        }
    }

    /**
     * Shorthand for a one-item stack, so the crafting grids below stay readable.
     */
    private static ItemStack s(Item item) {
        return new ItemStack(item);
    }

    /**
     * Builds a 3x3 crafting input from the grid in row order (first three stacks are the top row)
     * and asks the level's recipes for a matching crafting recipe. The grid is expected to hold
     * nine stacks. With no match it returns AIR, so callers compare the result against the
     * expected item without handling the Optional.
     */
    private static Item crafted(ServerLevel level, List<ItemStack> grid) {
        CraftingInput input = CraftingInput.of(3, 3, grid);
        Optional<RecipeHolder<CraftingRecipe>> recipe = level.recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, level);
        // Only the item of the assembled result is returned; its count is ignored.
        return recipe.isEmpty() ? Items.AIR : recipe.get().value().assemble(input).getItem();
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void iceGolemsRegisteredWithRecipes(WorklingGameTestHelper helper) {
        // Problems are gathered instead of failing on the first one, so a single run lists every
        // missing piece.
        List<String> problems = new ArrayList<>();
        // Each of these ids must exist both as a block and as an item.
        for (String id : List.of(
                "ice_worker_golem_chest", "ice_warrior_golem_chest",
                "ice_worker_golem_construction_block", "ice_warrior_golem_construction_block",
                "ice_worker_revival_pumpkin", "ice_warrior_revival_pumpkin")) {
            if (!BuiltInRegistries.BLOCK.containsKey(Workling.asResource(id))) problems.add("block " + id);
            if (!BuiltInRegistries.ITEM.containsKey(Workling.asResource(id))) problems.add("item " + id);
        }
        // These ids are checked as items only, with no block lookup.
        for (String id : List.of(
                "packed_ice_worker_golem_chest", "packed_ice_warrior_golem_chest",
                "ice_worker_golem_spawn_egg", "ice_warrior_golem_spawn_egg")) {
            if (!BuiltInRegistries.ITEM.containsKey(Workling.asResource(id))) problems.add("item " + id);
        }
        for (String id : List.of("ice_worker_golem", "ice_warrior_golem")) {
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(Workling.asResource(id))) problems.add("entity " + id);
        }
        // isValid asks whether the block entity type accepts the chest's default state; the
        // warrior chest has its own type, while the worker chest uses the andesite golem chest
        // type.
        if (!AllBlockEntityTypes.ICE_WARRIOR_GOLEM_CHEST.get().isValid(AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState())) {
            problems.add("warrior chest block entity");
        }
        if (!AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get().isValid(AllBlocks.ICE_WORKER_GOLEM_CHEST.getDefaultState())) {
            problems.add("worker chest block entity");
        }
        // Each chest state must map back to its own golem kind, not to another kind.
        if (GolemKind.ofChest(AllBlocks.ICE_WORKER_GOLEM_CHEST.getDefaultState()) != GolemKind.ICE_WORKER
                || GolemKind.ofChest(AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState()) != GolemKind.ICE_WARRIOR) {
            problems.add("golem kinds");
        }
        // The worker's job tool is matched as a plain id string, and the warrior must have a
        // weapon in slot 2 and use snowballs.
        if (!"workling:andesite_pickaxe".equals(GolemMaintenance.jobTool("ice_worker"))
                || GolemMaintenance.slot2("ice_warrior") != GolemMaintenance.Slot2.WEAPON
                || !GolemMaintenance.uses("ice_warrior", "minecraft:snowball")) {
            problems.add("maintenance table");
        }
        ServerLevel level = helper.getLevel();
        Item alloy = AllItems.ANDESITE_ALLOY.get();
        // Rows are alloy, pickaxe, alloy / packed ice, blue ice, packed ice / alloy, pickaxe,
        // alloy, which the APA/GBG/APA label in the problem text spells out.
        if (crafted(level, List.of(s(alloy), s(Items.IRON_PICKAXE), s(alloy),
                s(Items.PACKED_ICE), s(Items.BLUE_ICE), s(Items.PACKED_ICE),
                s(alloy), s(Items.IRON_PICKAXE), s(alloy))) != AllBlocks.ICE_WORKER_GOLEM_CONSTRUCTION_BLOCK.asItem()) {
            problems.add("worker construction recipe APA/GBG/APA");
        }
        if (crafted(level, List.of(s(alloy), s(Items.CROSSBOW), s(alloy),
                s(Items.SHIELD), s(Items.BLUE_ICE), s(Items.SHIELD),
                s(alloy), s(Items.CROSSBOW), s(alloy))) != AllBlocks.ICE_WARRIOR_GOLEM_CONSTRUCTION_BLOCK.asItem()) {
            problems.add("warrior construction recipe AXA/SBS/AXA");
        }
        // Both revival pumpkin grids share the alloy frame around a carved pumpkin and differ only
        // in the bottom row: packed ice, pickaxe, packed ice for the worker and three blue ice for
        // the warrior.
        if (crafted(level, List.of(s(alloy), s(alloy), s(alloy),
                s(alloy), s(Items.CARVED_PUMPKIN), s(alloy),
                s(Items.PACKED_ICE), s(Items.IRON_PICKAXE), s(Items.PACKED_ICE))) != AllBlocks.ICE_WORKER_REVIVAL_PUMPKIN.asItem()) {
            problems.add("worker revival pumpkin recipe");
        }
        if (crafted(level, List.of(s(alloy), s(alloy), s(alloy),
                s(alloy), s(Items.CARVED_PUMPKIN), s(alloy),
                s(Items.BLUE_ICE), s(Items.BLUE_ICE), s(Items.BLUE_ICE))) != AllBlocks.ICE_WARRIOR_REVIVAL_PUMPKIN.asItem()) {
            problems.add("warrior revival pumpkin recipe");
        }
        // The pressing recipes are looked up by key only; their existence is checked, not their
        // inputs or results.
        for (String id : List.of(
                "pressing/packed_ice_from_ice_worker_golem_chest",
                "pressing/blue_ice_from_ice_warrior_golem_chest")) {
            if (level.recipeAccess().byKey(ResourceKey.create(
                    net.minecraft.core.registries.Registries.RECIPE, Workling.asResource(id))).isEmpty()) {
                problems.add("recipe " + id);
            }
        }
        finish(helper, problems);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 200)
    public static void iceGolemsConstructionAndRevival(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Both homes sit on the same row two blocks apart, so the two constructions do not share
        // blocks.
        BlockPos workerHome = new BlockPos(1, 1, 2);
        BlockPos warriorHome = new BlockPos(3, 1, 2);

        // worker
        helper.setBlock(workerHome, AllBlocks.ICE_WORKER_GOLEM_CONSTRUCTION_BLOCK.getDefaultState());
        // The pumpkin is placed with setBlock and spawning is then triggered by hand below.
        helper.setBlock(workerHome.above(), Blocks.CARVED_PUMPKIN);
        // trySpawn runs only while the pumpkin is still in place; if it is already gone, the call
        // is skipped.
        if (level.getBlockState(helper.absolutePos(workerHome.above())).is(Blocks.CARVED_PUMPKIN)) {
            // The ice worker goes through the andesite golem spawning code, while the warrior has
            // its own spawning class.
            AndesiteGolemSpawning.trySpawn(level, helper.absolutePos(workerHome.above()));
        }

        // warrior
        helper.setBlock(warriorHome, AllBlocks.ICE_WARRIOR_GOLEM_CONSTRUCTION_BLOCK.getDefaultState());
        helper.setBlock(warriorHome.above(), Blocks.CARVED_PUMPKIN);
        if (level.getBlockState(helper.absolutePos(warriorHome.above())).is(Blocks.CARVED_PUMPKIN)) {
            IceWarriorGolemSpawning.trySpawn(level, helper.absolutePos(warriorHome.above()));
        }

        // After spawning, each construction block must have been replaced by its ice chest at the
        // same position.
        if (!level.getBlockState(helper.absolutePos(workerHome)).is(AllBlocks.ICE_WORKER_GOLEM_CHEST.get())
                || !level.getBlockState(helper.absolutePos(warriorHome)).is(AllBlocks.ICE_WARRIOR_GOLEM_CHEST.get())) {
            helper.fail("construction blocks did not become the ice chests");
            return;
        }

        // The worker chest is cast to the andesite chest block entity and the warrior chest to the
        // ice warrior one; any other block entity type there throws a ClassCastException and
        // errors the test.
        AndesiteGolemChestBlockEntity workerChest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(workerHome, BlockEntity.class);
        IceWarriorGolemChestBlockEntity warriorChest =
                (IceWarriorGolemChestBlockEntity) helper.getBlockEntity(warriorHome, BlockEntity.class);
        // getGolem returns the base golem types; a null golem also fails the instanceof checks
        // that follow.
        AndesiteGolem worker = workerChest.getGolem();
        BrassArcherGolem warrior = warriorChest.getGolem();
        if (!(worker instanceof IceWorkerGolem) || !(warrior instanceof IceWarriorGolem)) {
            helper.fail("constructed golems are not the ice golems: " + worker + " / " + warrior);
            return;
        }
        // the ice warrior has 80 health and is repaired with blue ice, not brass
        if (warrior.getMaxHealth() != 80.0F || !warrior.isRepairItem(new ItemStack(Items.BLUE_ICE))
                || warrior.isRepairItem(AllItems.BRASS_INGOT.asStack())) {
            helper.fail("ice warrior stats or repair item wrong");
            return;
        }

        // Marker items in slot 0 show later whether revival kept the chest contents.
        workerChest.getContainer().setItem(0, new ItemStack(Items.DIAMOND));
        warriorChest.getContainer().setItem(0, new ItemStack(Items.EMERALD));
        // Each golem is released from its chest and discarded so no live golem is left; the old
        // references are kept so revival can be shown to create a new entity.
        workerChest.releaseGolem();
        worker.discard();
        warriorChest.releaseGolem();
        warrior.discard();

        // placing the revival pumpkins revives each kind at its chest, keeping the chest contents
        helper.setBlock(workerHome.above(), AllBlocks.ICE_WORKER_REVIVAL_PUMPKIN.getDefaultState());
        helper.setBlock(warriorHome.above(), AllBlocks.ICE_WARRIOR_REVIVAL_PUMPKIN.getDefaultState());
        // The revived golem must be the ice kind, a different object from the discarded one, and
        // the diamond must still be in slot 0.
        if (!(workerChest.getGolem() instanceof IceWorkerGolem) || workerChest.getGolem() == worker
                || !workerChest.getContainer().getItem(0).is(Items.DIAMOND)) {
            helper.fail("ice worker revival failed");
            return;
        }
        if (!(warriorChest.getGolem() instanceof IceWarriorGolem) || warriorChest.getGolem() == warrior
                || !warriorChest.getContainer().getItem(0).is(Items.EMERALD)) {
            helper.fail("ice warrior revival failed");
            return;
        }
        helper.succeed();
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void iceCompactionSteps(WorklingGameTestHelper helper) {
        // A 27-slot container stands in for chest storage, so compaction is tested without any
        // block or golem.
        SimpleContainer storage = new SimpleContainer(27);
        storage.setItem(0, new ItemStack(Items.ICE, 64));
        storage.setItem(1, new ItemStack(Items.ICE, 19));
        storage.setItem(2, new ItemStack(Items.SNOWBALL, 9));
        // A custom name gives this stack a non-empty component patch, which is what the checks
        // below use to keep it apart from plain ice.
        ItemStack named = new ItemStack(Items.ICE, 9);
        named.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                net.minecraft.network.chat.Component.literal("keep"));
        storage.setItem(3, named);
        IceCompaction.compact(storage);

        int ice = 0, packed = 0, blue = 0, snowballs = 0, snowBlocks = 0;
        for (int i = 0; i < storage.getContainerSize(); i++) {
            ItemStack st = storage.getItem(i);
            // Ice is counted only when its component patch is empty, so the named stack in slot 3
            // never adds to the plain ice total.
            if (st.is(Items.ICE) && st.isComponentsPatchEmpty()) ice += st.getCount();
            if (st.is(Items.PACKED_ICE)) packed += st.getCount();
            if (st.is(Items.BLUE_ICE)) blue += st.getCount();
            if (st.is(Items.SNOWBALL)) snowballs += st.getCount();
            if (st.is(Items.SNOW_BLOCK)) snowBlocks += st.getCount();
        }
        // 64+19 = 83 plain ice -> one blue (81) + 2 left; 9 snowballs -> 2 snow blocks + 1 left; the named stack untouched
        if (ice != 2 || packed != 0 || blue != 1 || snowballs != 1 || snowBlocks != 2
                || storage.getItem(3).getCount() != 9) {
            helper.fail("compaction gave ice=" + ice + " packed=" + packed + " blue=" + blue
                    + " snowballs=" + snowballs + " snowBlocks=" + snowBlocks + " named=" + storage.getItem(3));
            return;
        }
        helper.succeed();
    }

    @GameTest(template = "empty_platform", timeoutTicks = 600)
    public static void iceWorkerTakesIceWithoutWaterAndCompacts(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The home is at x 1, the ice two blocks from the golem's spawn at x 4, and the snow at
        // the same x on the z 0 edge.
        BlockPos home = new BlockPos(1, 1, 2);
        BlockPos ice = new BlockPos(4, 1, 2);
        BlockPos snow = new BlockPos(4, 1, 0);
        // water below the ice; taking the ice must not leave water behind
        helper.setBlock(new BlockPos(4, 0, 2), Blocks.WATER);
        helper.setBlock(ice, Blocks.ICE);
        // Three snow layers are expected to yield three snowballs.
        helper.setBlock(snow, Blocks.SNOW.defaultBlockState().setValue(
                net.minecraft.world.level.block.SnowLayerBlock.LAYERS, 3));
        // The chest is placed already active, skipping construction, and the golem is linked to it
        // by hand below.
        helper.setBlock(home, AllBlocks.ICE_WORKER_GOLEM_CHEST.getDefaultState()
                .setValue(AndesiteGolemChestBlock.ACTIVE, true));
        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        // The pickaxe goes into the personal slots and eight ice into storage slot 0, one ice
        // short of a packed ice.
        chest.insertPersonal(new ItemStack(AllItems.ANDESITE_PICKAXE.get()));
        chest.getContainer().setItem(0, new ItemStack(Items.ICE, 8));
        IceWorkerGolem golem = helper.spawn(AllEntityTypes.ICE_WORKER_GOLEM.get(), new BlockPos(2, 1, 2),
                EntitySpawnReason.TRIGGERED);
        // The link is set both ways: the golem gets the chest's absolute position and the chest
        // gets the golem's UUID.
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());

        // the pickaxe must reach the tool slot
        if (!golem.hasRequiredTool()) {
            helper.fail("the pickaxe did not reach the tool slot");
            return;
        }
        // Runs every tick until the test ends, failing as soon as any fluid shows up where the ice
        // was.
        helper.onEachTick(() -> {
            if (!level.getFluidState(helper.absolutePos(ice)).isEmpty()) {
                helper.fail("ice turned into water");
            }
        });
        // Polled each tick until all three assertions hold, or the test times out after 600 ticks.
        helper.succeedWhen(() -> {
            helper.assertBlockState(ice, state -> state.isAir(),
                    state -> net.minecraft.network.chat.Component.literal("ice not taken (or not air): " + state));
            helper.assertBlockState(snow, state -> state.isAir(),
                    state -> net.minecraft.network.chat.Component.literal("snow not gathered: " + state));
            // 8 stored ice + the taken ice block = 1 packed ice; the 3 snow layers = 3 snowballs
            int packed = 0, snowballs = 0;
            for (int i = 0; i < chest.getContainer().getContainerSize(); i++) {
                ItemStack st = chest.getContainer().getItem(i);
                if (st.is(Items.PACKED_ICE)) packed += st.getCount();
                if (st.is(Items.SNOWBALL)) snowballs += st.getCount();
            }
            // Exact counts are required, so an extra packed ice or snowball fails as surely as a
            // missing one.
            helper.assertTrue(packed == 1 && snowballs == 3,
                    net.minecraft.network.chat.Component.literal("chest packed=" + packed
                            + " snowballs=" + snowballs));
        });
    }

    @GameTest(template = "empty_platform", timeoutTicks = 100)
    public static void iceWarriorRestocksSnowballsFromItsChest(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(2, 1, 2);
        // An active warrior chest is placed directly, and the golem is spawned on top of it.
        helper.setBlock(home, AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState()
                .setValue(BrassArcherGolemChestBlock.ACTIVE, true));
        IceWarriorGolemChestBlockEntity chest =
                (IceWarriorGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        IceWarriorGolem golem = helper.spawn(AllEntityTypes.ICE_WARRIOR_GOLEM.get(), home.above(),
                EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        // 32 snowballs are split over two storage slots, 16 each.
        chest.getContainer().setItem(0, new ItemStack(Items.SNOWBALL, 16));
        chest.getContainer().setItem(1, new ItemStack(Items.SNOWBALL, 16));
        // a foreign item in the storage: must stay there and must never count as snowballs
        chest.getContainer().setItem(2, new ItemStack(Items.ARROW, 8));

        // Checked before any waiting: snowballs are ammo, arrows are not, and the chest treats
        // snowballs as a multi-stack item.
        if (!golem.isAmmo(new ItemStack(Items.SNOWBALL)) || golem.isAmmo(new ItemStack(Items.ARROW))
                || !chest.multiStack(new ItemStack(Items.SNOWBALL))) {
            helper.fail("ice warrior ammo is not the snowball");
            return;
        }
        // arrows() is read as the personal snowball count. Success needs 16 of the 32 moved into
        // the personal slots, 16 left across storage slots 0 and 1, and the arrows still in slot
        // 2.
        helper.succeedWhen(() -> helper.assertTrue(chest.arrows() == 16
                        && chest.getContainer().getItem(0).getCount() + chest.getContainer().getItem(1).getCount() == 16
                        && chest.getContainer().getItem(2).is(Items.ARROW),
                net.minecraft.network.chat.Component.literal("personal snowballs=" + chest.arrows()
                        + " storage=" + chest.getContainer().getItem(0) + "," + chest.getContainer().getItem(1)
                        + "," + chest.getContainer().getItem(2))));
    }

    @GameTest(template = "empty_platform", timeoutTicks = 300)
    public static void iceWarriorSnowballSlowsTarget(WorklingGameTestHelper helper) {
        // a fire mob must take more shard damage than a plain one
        Blaze blaze = helper.spawn(net.minecraft.world.entity.EntityTypes.BLAZE, new BlockPos(0, 1, 4),
                EntitySpawnReason.TRIGGERED);
        Zombie probe = helper.spawn(net.minecraft.world.entity.EntityTypes.ZOMBIE, new BlockPos(0, 1, 0),
                EntitySpawnReason.TRIGGERED);
        // The fire bonus is checked as a strict greater-than; equal damage fails.
        boolean bonus = IceShard.damageFor(blaze) > IceShard.damageFor(probe);
        blaze.discard();
        probe.discard();
        if (!bonus) {
            helper.fail("no extra damage on fire mobs");
            return;
        }

        BlockPos home = new BlockPos(1, 1, 2);
        helper.setBlock(home, AllBlocks.ICE_WARRIOR_GOLEM_CHEST.getDefaultState()
                .setValue(BrassArcherGolemChestBlock.ACTIVE, true));
        IceWarriorGolemChestBlockEntity chest =
                (IceWarriorGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        // The golem spawns one block beside its chest, and the husk stands three blocks further
        // along x on the same row.
        IceWarriorGolem golem = helper.spawn(AllEntityTypes.ICE_WARRIOR_GOLEM.get(), new BlockPos(1, 1, 1),
                EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        // Exactly 16 snowballs go into the personal slots, the budget the final check counts
        // against.
        chest.insertPersonal(new ItemStack(Items.SNOWBALL, 16));

        net.minecraft.world.entity.monster.zombie.Husk zombie =
                helper.spawn(net.minecraft.world.entity.EntityTypes.HUSK, new BlockPos(4, 1, 1),
                EntitySpawnReason.TRIGGERED);
        // With its AI off the husk stays put and does not move toward the golem.
        zombie.setNoAi(true);

        // A one-element array lets the tick lambda increment the shot counter.
        int[] shots = {0};
        // The golem shoots only while the husk is alive, not yet slowed and the golem reports it
        // is ready; once slowness lands, shooting stops, so the shot count stays bounded.
        helper.onEachTick(() -> {
            if (zombie.isAlive() && !zombie.hasEffect(net.minecraft.world.effect.MobEffects.SLOWNESS)
                    && golem.readyToShoot() && golem.shoot(zombie)) {
                shots[0]++;
            }
        });
        // Checked each tick until it holds or 300 ticks pass: the husk must be slowed and damaged,
        // and at least one shot must have been counted.
        helper.succeedWhen(() -> {
            helper.assertTrue(zombie.hasEffect(net.minecraft.world.effect.MobEffects.SLOWNESS),
                    net.minecraft.network.chat.Component.literal("target not slowed after " + shots[0] + " shots"));
            helper.assertTrue(zombie.getHealth() < zombie.getMaxHealth(),
                    net.minecraft.network.chat.Component.literal("snowball did no damage"));
            // 16 snowballs in, and every counted shot used at least one
            helper.assertTrue(shots[0] > 0 && chest.arrows() <= 16 - shots[0],
                    net.minecraft.network.chat.Component.literal(
                            "snowballs used " + (16 - chest.arrows()) + " for " + shots[0] + " shots"));
        });
    }
}
