/*
 * Regression game tests for worker golems and a boiler gauge, each run on an empty platform. The
 * lumberjack test builds a huge crimson fungus, stocks a lumberjack chest with an axe and fungi,
 * spawns and links a golem, then waits for the stem to be cut and replanted. The other tests check
 * a static vegetation rule, the gauge arithmetic of a standalone BoilerData, and how a builder
 * chest's material and personal slots behave with no golem at work. Every test ends through
 * succeed, fail or succeedWhen within its tick timeout.
 */
package mod.workling.infrastructure.gametest.tests;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.LumberjackGolem;
import mod.workling.content.equipment.andesiteGolem.WorkerClearVegetationGoal;
import mod.workling.content.fluids.tank.BoilerData;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

@GameTestGroup(path = "regressions")
public class TestRelease027Beta2 {

    /**
     * The 600-tick limit, 30 s at 20 ticks per second, bounds the golem's walk from the chest, the
     * cutting and the replanting.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 600)
    public static void lumberjackCutsAndReplantsHugeFungi(WorklingGameTestHelper helper) {
        // The chest sits four blocks west of the trunk on the same row, z = 2, and the golem later
        // spawns one block east of the chest.
        BlockPos home = new BlockPos(2, 1, 2);
        BlockPos trunk = new BlockPos(6, 1, 2);
        helper.setBlock(home, AllBlocks.LUMBERJACK_GOLEM_CHEST.getDefaultState());
        // a huge crimson fungus: one stem on nylium, a wart cap and a shroomlight in the cap
        for (int x = 2; x <= 8; x++)
            for (int z = 0; z <= 4; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.CRIMSON_NYLIUM);
        // The stem fills y 1 to 5 at x 6, z 2, standing on the nylium floor at y 0.
        for (int y = 1; y <= 5; y++)
            helper.setBlock(trunk.atY(y), Blocks.CRIMSON_STEM);
        // trunk.offset(dx, y - 1, dz) lands at absolute height y because the trunk base is at y 1,
        // so the cap is a 3×3×3 block from y 4 to 6. Of its 27 cells, two stem cells and one gap
        // are skipped, which leaves 24 wart blocks.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                for (int y = 4; y <= 6; y++) {
                    if (dx == 0 && dz == 0 && y < 6)
                        continue; // the stem runs through the cap
                    if (y == 4 && dx == 0 && dz == 1)
                        continue; // leave one cap block out
                    helper.setBlock(trunk.offset(dx, y - 1, dz), Blocks.NETHER_WART_BLOCK);
                }
        // Lands at (7, 5, 3) and replaces one wart block, so the cap ends with 23 wart blocks and
        // one shroomlight.
        helper.setBlock(trunk.offset(1, 4, 1), Blocks.SHROOMLIGHT);

        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        chest.insertPersonal(new ItemStack(AllItems.ANDESITE_AXE.get()));
        chest.insert(new ItemStack(Items.CRIMSON_FUNGUS, 4));

        LumberjackGolem lumberjack = helper.spawn(AllEntityTypes.LUMBERJACK_GOLEM.get(), new BlockPos(3, 1, 2),
                EntitySpawnReason.TRIGGERED);
        // Linking runs both ways: the golem stores the chest's absolute position, and the chest
        // records the golem's UUID.
        lumberjack.setChest(helper.absolutePos(home));
        chest.linkGolem(lumberjack.getUUID());

        // Both checks must pass together: the base cell (6, 1, 2) must now hold a crimson fungus,
        // and the cell above it must no longer be stem.
        helper.succeedWhen(() -> {
            // the stem above the base is gone and a new fungus stands where it was cut
            helper.assertBlockState(trunk.above(), state -> !state.is(Blocks.CRIMSON_STEM),
                    state -> Component.literal("Lumberjack left the huge crimson fungus standing: " + state));
            helper.assertBlockState(trunk, state -> state.is(Blocks.CRIMSON_FUNGUS),
                    state -> Component.literal("Lumberjack did not plant a crimson fungus where it cut: " + state));
        });
    }

    /**
     * Only the static WorkerClearVegetationGoal.removable is called, on default block states, so
     * there is no world setup and 20 ticks are enough.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void fungiAreNotClearedAsVegetation(WorklingGameTestHelper helper) {
        // If either fungus counts as removable, the test fails at once, and the return skips the
        // roots check.
        if (WorkerClearVegetationGoal.removable(Blocks.CRIMSON_FUNGUS.defaultBlockState())
                || WorkerClearVegetationGoal.removable(Blocks.WARPED_FUNGUS.defaultBlockState())) {
            helper.fail("a fungus counts as vegetation to clear");
            return;
        }
        // roots are still cleared like grass
        if (!WorkerClearVegetationGoal.removable(Blocks.CRIMSON_ROOTS.defaultBlockState()))
            helper.fail("crimson roots are no longer cleared");
        else
            helper.succeed();
    }

    /**
     * Runs on a standalone BoilerData, with no boiler placed in the world.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void boilerGaugeFollowsTheLevel(WorklingGameTestHelper helper) {
        BoilerData boiler = new BoilerData();
        boiler.attachedEngines = 2;
        boiler.activeHeat = 6;
        boiler.waterSupply = 200.0F;
        // With 2 engines, heat 6 and 200 water, gaugeTarget(16) must return 4/18, about 0.2222.
        float level4 = boiler.gaugeTarget(2 * 8);
        // Heat rises to 18 (8 * 2 + 2). With size 72 the gauge must read 1, and it must still read
        // 1 after the water drops to 180.
        boiler.activeHeat = 8 * 2 + 2;
        float fullSize = boiler.gaugeTarget(9 * 8);
        boiler.waterSupply = 180.0F;
        float full = boiler.gaugeTarget(9 * 8);
        // Each comparison allows a float error of 1e-4 instead of requiring exact equality.
        if (Math.abs(level4 - 4f / 18f) > 1e-4)
            helper.fail("level 4 boiler gauge at " + level4 + ", expected " + (4f / 18f));
        else if (Math.abs(full - 1) > 1e-4 || Math.abs(fullSize - 1) > 1e-4)
            helper.fail("a maxed boiler's gauge at " + full + " / " + fullSize + ", expected 1");
        else
            helper.succeed();
    }

    /**
     * No golem is spawned, so the 32 stone bricks in materials slot 0 must stay unchanged. The
     * check runs after 60 ticks (3 s), inside the 100-tick limit.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 100)
    public static void builderMaterialsStayPut(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(2, 1, 2);
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        chest.builder().materials.setItem(0, new ItemStack(Items.STONE_BRICKS, 32));
        helper.runAfterDelay(60, () -> {
            ItemStack kept = chest.builder().materials.getItem(0);
            if (!kept.is(Items.STONE_BRICKS) || kept.getCount() != 32)
                helper.fail("Materiais slot 0 after 3 s: " + kept);
            else
                helper.succeed();
        });
    }

    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void builderGolemTabTakesGunpowder(WorklingGameTestHelper helper) {
        BlockPos home = new BlockPos(2, 1, 2);
        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        ItemStack powder = new ItemStack(Items.GUNPOWDER, 64);
        // Both acceptance checks run before anything is placed: the personal tab must accept
        // gunpowder and allow it as a full 64-item stack.
        if (!chest.usesPersonally(powder) || !chest.multiStack(powder)) {
            helper.fail("Builder Golem tab refuses gunpowder");
            return;
        }
        // The stack is written straight into personal slot 0, which bypasses the acceptance checks
        // above.
        chest.getPersonal().setItem(0, powder);
        // After 20 ticks three things must hold: impulses are positive, the personal slot is
        // empty, and the builder's gunpowder slot holds 63. That is one fewer than the 64 placed
        // in the tab.
        helper.runAfterDelay(20, () -> {
            if (chest.builder().impulses <= 0)
                helper.fail("impulses not fed from the Golem tab's gunpowder");
            else if (!chest.getPersonal().getItem(0).isEmpty()
                    || chest.builder().gunpowder.getItem(0).getCount() != 63)
                helper.fail("after refill: Golem tab " + chest.getPersonal().getItem(0)
                        + ", gunpowder slot " + chest.builder().gunpowder.getItem(0));
            else
                helper.succeed();
        });
    }
}
