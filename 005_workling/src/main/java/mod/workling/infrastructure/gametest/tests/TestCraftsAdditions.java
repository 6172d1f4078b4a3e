/*
 * Game tests for several added mechanics, each built on an empty platform. A player with an empty
 * bucket should take a full bucket of fluid from a basin. A blaze burner should switch to its
 * liquid variant when a pipe sits below it and switch back without it. The golem signal block
 * should power adjacent dust but not an adjacent lamp. Copper and gold spools should link two
 * small connectors. A blank frogport filter should act as a wildcard. Most tests build blocks with
 * the helper and act with a mock player. They then check block states, block entities or the
 * player's inventory.
 */
package mod.workling.infrastructure.gametest.tests;

import mod.workling.AllBlocks;
import mod.workling.AllFluids;
import mod.workling.AllItems;
import mod.workling.content.electricity.burner.BurnerPipeConnection;
import mod.workling.content.electricity.connector.base.AbstractConnectorBlock;
import mod.workling.content.electricity.energy.IWireNode;
import mod.workling.content.fluids.pipes.FluidPipeBlock;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity;
import mod.workling.content.processing.burner.BlazeBurnerBlock;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Game tests for the CCA crafts additions. */
@GameTestGroup(path = "cca")
public class TestCraftsAdditions {
    /**
     * Shared relative position for the basin and frogport tests.
     */
    private static final BlockPos CENTER = new BlockPos(3, 1, 3);

    @GameTest(template = "empty_platform")
    public static void basinBucketBioethanol(WorklingGameTestHelper helper) {
        basinBucket(helper, AllFluids.BIOETHANOL.getSource(), AllFluids.BIOETHANOL.getBucket().orElseThrow());
    }

    @GameTest(template = "empty_platform")
    public static void basinBucketSeedOil(WorklingGameTestHelper helper) {
        basinBucket(helper, AllFluids.SEED_OIL.getSource(), AllFluids.SEED_OIL.getBucket().orElseThrow());
    }

    @GameTest(template = "empty_platform")
    public static void basinBucketHoney(WorklingGameTestHelper helper) {
        basinBucket(helper, AllFluids.HONEY.getSource(), AllFluids.HONEY.getBucket().orElseThrow());
    }

    /**
     * Same bioethanol case as above but in creative mode. It still expects a filled bucket in the
     * inventory and an empty basin tank.
     */
    @GameTest(template = "empty_platform")
    public static void basinBucketCreative(WorklingGameTestHelper helper) {
        basinBucket(helper, AllFluids.BIOETHANOL.getSource(),
                AllFluids.BIOETHANOL.getBucket().orElseThrow(), net.minecraft.world.level.GameType.CREATIVE);
    }

    /**
     * Survival-mode shortcut for the fluid-specific basin tests.
     */
    private static void basinBucket(WorklingGameTestHelper helper, net.minecraft.world.level.material.Fluid fluid, net.minecraft.world.item.Item filledBucket) {
        basinBucket(helper, fluid, filledBucket, net.minecraft.world.level.GameType.SURVIVAL);
    }

    /**
     * Fills a basin with exactly 1000 mB, one bucket, then has a mock player in the given mode use
     * it with an empty bucket. The player must end up holding the filled bucket and the basin tank
     * must be empty.
     */
    private static void basinBucket(WorklingGameTestHelper helper, net.minecraft.world.level.material.Fluid fluid, net.minecraft.world.item.Item filledBucket, net.minecraft.world.level.GameType mode) {
        helper.setBlock(CENTER, AllBlocks.BASIN.getDefaultState());
        // The insert runs in a root transaction and is committed, so the fluid is actually in the
        // basin before the player acts. Anything other than the full 1000 mB fails.
        try (var transaction = Transaction.openRoot()) {
            int inserted = helper.fluidStorageAt(CENTER).insert(FluidResource.of(fluid), 1000, transaction);
            transaction.commit();
            if (inserted != 1000)
                helper.fail("basin accepted " + inserted + " mB of " + fluid);
        }
        var player = helper.makeMockPlayer(mode);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        helper.useBlock(CENTER, player);
        // Checks both results of the bucket use: the filled bucket is in the player's inventory
        // and the basin tank is empty.
        helper.succeedIf(() -> {
            if (!player.getInventory().contains(new ItemStack(filledBucket)))
                helper.fail("no " + filledBucket + " handed back; held " + player.getMainHandItem());
            helper.assertTankEmpty(CENTER);
        });
    }

    /**
     * A smouldering burner above a plain pipe should become the liquid burner after an update by
     * level and position. After the pipe is removed, the block-entity overload of the update
     * should turn it back into the normal burner.
     */
    @GameTest(template = "empty_platform")
    public static void blazeBurnerFollowsPipe(WorklingGameTestHelper helper) {
        BlockPos burner = new BlockPos(3, 2, 3);
        BlockPos pipe = burner.below();
        helper.setBlock(burner, AllBlocks.BLAZE_BURNER.getDefaultState().setValue(
                BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING));
        helper.setBlock(pipe, AllBlocks.FLUID_PIPE.getDefaultState());
        BurnerPipeConnection.update(helper.getLevel(), helper.absolutePos(burner));
        if (!helper.getBlockState(burner).is(AllBlocks.LIQUID_BLAZE_BURNER.get())) {
            helper.fail("pipe did not select liquid burner");
            return;
        }
        helper.setBlock(pipe, Blocks.AIR);
        // Casts the block entity at the burner position to the blaze burner entity. This relies on
        // the liquid burner having been confirmed above.
        var liquid = (BlazeBurnerBlockEntity) helper.getBlockEntity(burner, BlockEntity.class);
        BurnerPipeConnection.update(liquid);
        if (!helper.getBlockState(burner).is(AllBlocks.BLAZE_BURNER.get())) {
            helper.fail("disconnected burner did not return to normal");
            return;
        }
        helper.succeed();
    }

    /**
     * Checks placement order: pipe first, then burner. An unlit default burner must not connect to
     * a pipe below.
     */
    @GameTest(template = "empty_platform")
    public static void blazeBurnerConnectsInEveryPlacementOrder(WorklingGameTestHelper helper) {
        BlockPos burner = new BlockPos(3, 2, 3);
        BlockState lit = AllBlocks.BLAZE_BURNER.getDefaultState().setValue(
                BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING);
        helper.setBlock(burner.below(), AllBlocks.FLUID_PIPE.getDefaultState());
        helper.setBlock(burner, AllBlocks.BLAZE_BURNER.getDefaultState());
        if (helper.getBlockState(burner).is(AllBlocks.LIQUID_BLAZE_BURNER.get())) {
            helper.fail("empty burner connected to the pipe below");
            return;
        }
        helper.setBlock(burner, Blocks.AIR);
        helper.setBlock(burner.below(), Blocks.AIR);

        // For each side, the pipe is placed before a smouldering burner. Only the pipe below
        // (DOWN) should turn it into the liquid burner; pipes above or to the east must not. For
        // example, UP giving a liquid burner fails with "from UP connected".
        for (Direction side : new Direction[] {Direction.UP, Direction.DOWN, Direction.EAST}) {
            BlockPos pipe = burner.relative(side);
            helper.setBlock(pipe, AllBlocks.FLUID_PIPE.getDefaultState());
            helper.setBlock(burner, lit);
            boolean liquid = helper.getBlockState(burner).is(AllBlocks.LIQUID_BLAZE_BURNER.get());
            if (liquid != (side == Direction.DOWN)) {
                helper.fail("pipe-first placement from " + side + (liquid ? " connected" : " did not connect"));
                return;
            }
            // After the pipe is removed, an explicit update must leave a normal burner whichever
            // side was tested. The burner is then cleared so the next side starts from an empty
            // position.
            helper.setBlock(pipe, Blocks.AIR);
            BurnerPipeConnection.update(helper.getLevel(), helper.absolutePos(burner));
            if (!helper.getBlockState(burner).is(AllBlocks.BLAZE_BURNER.get())) {
                helper.fail("disconnect did not restore normal burner from " + side);
                return;
            }
            helper.setBlock(burner, Blocks.AIR);
        }
        helper.succeed();
    }

    @GameTest(template = "empty_platform")
    public static void blazeBurnerBottomPipeDrawsConnector(WorklingGameTestHelper helper) {
        BlockPos burner = new BlockPos(3, 2, 3);
        BlockPos pipe = burner.below();
        helper.setBlock(burner, AllBlocks.BLAZE_BURNER.getDefaultState().setValue(
                BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.SMOULDERING));
        // Pipe state with only east and west set to open and up and down set to closed. The test
        // then checks that connecting the burner opens the upward side.
        BlockState horizontal = AllBlocks.FLUID_PIPE.getDefaultState()
                .setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.UP), false)
                .setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.DOWN), false)
                .setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.EAST), true)
                .setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.WEST), true);
        helper.setBlock(pipe, horizontal);
        BurnerPipeConnection.update(helper.getLevel(), helper.absolutePos(burner));
        if (!helper.getBlockState(burner).is(AllBlocks.LIQUID_BLAZE_BURNER.get()))
            helper.fail("bottom pipe did not select liquid burner");
        else if (!helper.getBlockState(pipe).getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.UP)))
            helper.fail("bottom pipe did not draw its upward connector");
        else helper.succeed();
    }

    /**
     * Dust is placed east and a lamp west of the signal block. Two ticks after placement the dust
     * must carry nonzero power while the lamp stays unlit. The 40-tick timeout bounds the test.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void stockerSignalOnlyPowersNearbyDust(WorklingGameTestHelper helper) {
        BlockPos golem = new BlockPos(3, 1, 3);
        BlockPos dust = golem.east();
        BlockPos lamp = golem.west();
        helper.setBlock(dust, Blocks.REDSTONE_WIRE.defaultBlockState());
        helper.setBlock(lamp, Blocks.REDSTONE_LAMP.defaultBlockState());
        helper.setBlock(golem, AllBlocks.GOLEM_SIGNAL.getDefaultState());
        helper.runAtTickTime(2L, () -> {
            int power = helper.getBlockState(dust).getValue(RedstoneWireBlock.POWER);
            boolean lit = helper.getBlockState(lamp).getValue(net.minecraft.world.level.block.RedstoneLampBlock.LIT);
            if (power == 0 || lit)
                helper.fail("dust-only signal failed: dust=" + power + ", lamp=" + lit);
            else helper.succeed();
        });
    }

    /**
     * The same player and held copper spool are used first on connector a and then on connector b.
     * Afterwards a's wire node must report a connection to b's absolute position.
     */
    @GameTest(template = "empty_platform")
    public static void spoolConnectsConnectors(WorklingGameTestHelper helper) {
        BlockPos a = new BlockPos(1, 1, 3);
        BlockPos b = new BlockPos(5, 1, 3);
        BlockState connector = AllBlocks.SMALL_CONNECTOR.getDefaultState()
                .setValue(AbstractConnectorBlock.FACING, Direction.DOWN);
        helper.setBlock(a, connector);
        helper.setBlock(b, connector);
        var player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.COPPER_SPOOL.asStack());
        helper.useBlock(a, player);
        helper.useBlock(b, player);
        helper.succeedIf(() -> {
            IWireNode node = (IWireNode) helper.getBlockEntity(a, BlockEntity.class);
            if (!node.hasConnectionTo(helper.absolutePos(b)))
                helper.fail("connectors not linked; spool now " + player.getMainHandItem() + " "
                        + player.getMainHandItem().get(DataComponents.CUSTOM_DATA));
        });
    }

    /**
     * Each spool gets its own pair of positions and a fresh mock player. Pair 0 (copper) uses the
     * first two positions and pair 1 (gold) the next two, so (1,1,3) and (5,1,3). The fifth and
     * sixth positions are not used by the two spools.
     */
    @GameTest(template = "empty_platform")
    public static void spoolVariantsConnect(WorklingGameTestHelper helper) {
        BlockPos[] positions = {
                new BlockPos(1, 1, 1), new BlockPos(5, 1, 1),
                new BlockPos(1, 1, 3), new BlockPos(5, 1, 3),
                new BlockPos(1, 1, 5), new BlockPos(5, 1, 5)
        };
        net.minecraft.world.item.ItemStack[] spools = {
                AllItems.COPPER_SPOOL.asStack(),
                AllItems.GOLD_SPOOL.asStack()
        };
        for (int pair = 0; pair < spools.length; pair++) {
            BlockPos a = positions[pair * 2];
            BlockPos b = positions[pair * 2 + 1];
            BlockState connector = AllBlocks.SMALL_CONNECTOR.getDefaultState()
                    .setValue(AbstractConnectorBlock.FACING, Direction.DOWN);
            helper.setBlock(a, connector);
            helper.setBlock(b, connector);
            var player = helper.makeMockPlayer(net.minecraft.world.level.GameType.SURVIVAL);
            player.setItemInHand(InteractionHand.MAIN_HAND, spools[pair]);
            helper.useBlock(a, player);
            helper.useBlock(b, player);
            // The connection is checked right after the second use rather than in a deferred
            // check.
            IWireNode node = (IWireNode) helper.getBlockEntity(a, BlockEntity.class);
            if (!node.hasConnectionTo(helper.absolutePos(b)))
                helper.fail("spool did not connect: " + spools[pair].getItem());
        }
        helper.succeed();
    }

    @GameTest(template = "empty_platform")
    public static void blankFrogportAddressIsWildcard(WorklingGameTestHelper helper) {
        helper.setBlock(CENTER, AllBlocks.PACKAGE_FROGPORT.getDefaultState());
        FrogportBlockEntity port = (FrogportBlockEntity) helper.getBlockEntity(
                CENTER, FrogportBlockEntity.class);
        // Sets the public fields directly instead of going through interaction.
        port.acceptsPackages = true;
        port.addressFilter = "";
        // With packages accepted and an empty address filter, the filter string must match an
        // arbitrary address.
        if (!PackageItem.matchAddress("Some Destination", port.getFilterString()))
            helper.fail("blank frogport did not accept an addressed package");
        // When packages are not accepted, the filter string must be null.
        port.acceptsPackages = false;
        if (port.getFilterString() != null)
            helper.fail("disabled frogport still accepts packages");
        helper.succeed();
    }
}
