/*
 * Regression game tests for the builder golem, mechanical saw shaft inputs, wrench clicks on saws,
 * and electric connector variants. The two builder tests share builds. It places a small
 * structure, saves it as a schematic and clears it. A spawned builder golem then rebuilds it from
 * a deployed blueprint, once paying from stocked materials and once under a creative owner
 * registered as an online player. The saw tests place creative motors against saws from several
 * sides and require each saw to turn; one of them also sends wrench left clicks through the
 * NeoForge hook at fixed delays. The connector test reads connector variants next to an electric
 * motor and calls ConnectorVariant.insetFace directly.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.electricity.connector.base.AbstractConnectorBlock;
import mod.workling.content.electricity.connector.base.ConnectorVariant;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.BuilderGolem;
import mod.workling.content.equipment.andesiteGolem.BuilderProject;
import mod.workling.content.kinetics.base.DirectionalAxisKineticBlock;
import mod.workling.content.kinetics.motor.CreativeMotorBlockEntity;
import mod.workling.content.kinetics.saw.SawBlock;
import mod.workling.content.kinetics.saw.SawBlockEntity;
import mod.workling.content.schematics.SchematicExport;
import mod.workling.content.schematics.SchematicItem;
import mod.workling.foundation.utility.WorklingPaths;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@GameTestGroup(path = "regressions")
public class TestRelease027Beta3 {

    /**
     * 4800 ticks, 240 s at 20 ticks per second. builds also uses this value to schedule removal of
     * the mock owner 10 ticks before the limit.
     */
    private static final int TIMEOUT = 240 * 20;

    /**
     * Both builder tests use the vault_platform template and differ only in the creative flag they
     * pass to builds.
     */
    @GameTest(template = "vault_platform", timeoutTicks = TIMEOUT)
    public static void builderBuildsInSurvival(WorklingGameTestHelper helper) {
        builds(helper, false);
    }

    @GameTest(template = "vault_platform", timeoutTicks = TIMEOUT)
    public static void builderBuildsInCreative(WorklingGameTestHelper helper) {
        builds(helper, true);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20 * 3)
    public static void sawTakesAShaftFromBelow(WorklingGameTestHelper helper) {
        // saws[0] and saws[1] both face up with a motor below and differ only in the
        // first-coordinate axis flag. saws[2] faces down and its motor sits above it.
        BlockPos[] saws = {new BlockPos(1, 2, 1), new BlockPos(3, 2, 1), new BlockPos(5, 2, 3)};
        helper.setBlock(saws[0].below(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP));
        helper.setBlock(saws[0], AllBlocks.MECHANICAL_SAW.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true));
        helper.setBlock(saws[1].below(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP));
        helper.setBlock(saws[1], AllBlocks.MECHANICAL_SAW.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, false));
        // a motor above the table, pushing the shaft down into the blade
        helper.setBlock(saws[2].above(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.DOWN));
        helper.setBlock(saws[2], AllBlocks.MECHANICAL_SAW.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.DOWN));
        // a shaft entering through a side port, not through an end
        BlockPos side = new BlockPos(1, 2, 4);
        helper.setBlock(side, AllBlocks.MECHANICAL_SAW.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP)
                .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true));
        // This motor sits west of the side saw and faces east, so it meets the saw on a side face
        // rather than at the top or bottom.
        helper.setBlock(side.west(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.EAST));

        // All four saws are checked, and any saw with zero speed fails with its position and block
        // state.
        helper.succeedWhen(() -> {
            for (BlockPos pos : List.of(saws[0], saws[1], saws[2], side)) {
                SawBlockEntity saw = helper.getBlockEntity(AllBlockEntityTypes.SAW.get(), pos);
                if (saw.getSpeed() == 0)
                    helper.fail("saw at " + pos + " (" + saw.getBlockState() + ") is not turning");
            }
        });
    }

    /**
     * Three scheduled steps run at 20, 50 and 70 ticks. The first checks speed and wrenches both
     * saws. The second checks the result and wrenches the below-fed saw again. The third checks
     * that the second click toggled it back.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 5 * 20)
    public static void sawWrenchTogglesSidePortsOnly(WorklingGameTestHelper helper) {
        // Both saws start in the same state, facing up with the first-coordinate axis flag set.
        // One is driven from below and the other from its west side.
        BlockPos below = new BlockPos(1, 2, 1);
        BlockPos side = new BlockPos(4, 2, 1);
        helper.setBlock(below.below(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.UP));
        helper.setBlock(side.west(), AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.EAST));
        for (BlockPos pos : List.of(below, side))
            helper.setBlock(pos, AllBlocks.MECHANICAL_SAW.getDefaultState()
                    .setValue(BlockStateProperties.FACING, Direction.UP)
                    .setValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE, true));

        // The survival mock player holding a wrench is used only as the source of the left-click
        // hook.
        Player player = helper.makeMockServerPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.WRENCH.get()));

        // The 20-tick wait gives the motors time to spin the saws before the speeds are compared.
        helper.runAfterDelay(20, () -> {
            CreativeMotorBlockEntity motor =
                    helper.getBlockEntity(AllBlockEntityTypes.MOTOR.get(), below.below());
            SawBlockEntity fedBelow = helper.getBlockEntity(AllBlockEntityTypes.SAW.get(), below);
            // the saw turns opposite to the motor below it
            if (fedBelow.getSpeed() == 0 || fedBelow.getSpeed() != -motor.getSpeed())
                helper.fail("saw driven from below turns " + fedBelow.getSpeed() + ", the shaft below "
                        + motor.getSpeed() + " (expected the opposite)");
            // Both saws are wrenched in the same tick, after the speed check.
            for (BlockPos pos : List.of(below, side))
                wrench(helper, player, pos);
        });
        // The first click must turn SIDE_PORTS off and leave facing and the axis flag unchanged,
        // so the test expects both saws to start with their side ports shown.
        helper.runAfterDelay(50, () -> {
            for (BlockPos pos : List.of(below, side)) {
                BlockState state = helper.getBlockState(pos);
                if (state.getValue(SawBlock.SIDE_PORTS)
                        || state.getValue(BlockStateProperties.FACING) != Direction.UP
                        || !state.getValue(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE))
                    helper.fail("wrench on the saw at " + pos
                            + " did more than hide the side ports: " + state);
                // the shaft, whichever way it enters, keeps turning the blade
                SawBlockEntity saw = helper.getBlockEntity(AllBlockEntityTypes.SAW.get(), pos);
                if (saw.getSpeed() == 0)
                    helper.fail("saw at " + pos + " stopped with its side ports hidden");
            }
            // Only the below-fed saw gets a second click. The check 20 ticks later expects its
            // SIDE_PORTS to be on again.
            wrench(helper, player, below);
        });
        helper.runAfterDelay(70, () -> {
            if (!helper.getBlockState(below).getValue(SawBlock.SIDE_PORTS))
                helper.fail("second wrench click did not show the side ports again");
            else
                helper.succeed();
        });
    }

    /**
     * Fires the event at the block's absolute position with the north face and the
     * START_DESTROY_BLOCK action. The test requires the handler to cancel it; an uncanceled event
     * means the click would start breaking the saw.
     */
    private static void wrench(WorklingGameTestHelper helper, Player player, BlockPos pos) {
        // fires the left-click event a player's attempt to break the block would
        PlayerInteractEvent.LeftClickBlock event = CommonHooks.onLeftClickBlock(player,
                helper.absolutePos(pos), Direction.NORTH, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK);
        if (!event.isCanceled())
            helper.fail("the left click with the wrench on the saw at " + pos + " would start breaking it");
    }

    /**
     * The motor faces south. The small connector to its east therefore faces a side of the motor,
     * and the large connector to its north faces its back; both connectors face toward the motor.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20 * 2)
    public static void connectorReachesInsetElectricFaces(WorklingGameTestHelper helper) {
        BlockPos motor = new BlockPos(3, 1, 3);
        BlockPos side = motor.east();
        BlockPos back = motor.north();
        helper.setBlock(side, AllBlocks.SMALL_CONNECTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.WEST));
        helper.setBlock(back, AllBlocks.LARGE_CONNECTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.SOUTH));
        helper.setBlock(motor, AllBlocks.ELECTRIC_MOTOR.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.SOUTH));
        helper.succeedWhen(() -> {
            // The side connector must turn Inset, and the back connector must stay Default.
            helper.assertBlockProperty(side, AbstractConnectorBlock.VARIANT, ConnectorVariant.Inset);
            helper.assertBlockProperty(back, AbstractConnectorBlock.VARIANT, ConnectorVariant.Default);
            // the inset rule checked directly on other electric blocks
            BlockState alternator = AllBlocks.ALTERNATOR.getDefaultState()
                    .setValue(BlockStateProperties.FACING, Direction.UP);
            BlockState servo = AllBlocks.SERVO_MOTOR.getDefaultState()
                    .setValue(BlockStateProperties.FACING, Direction.UP);
            // insetFace is checked on bare block states, not placed blocks. An upward alternator
            // must report its north face inset and its down face not inset.
            if (!ConnectorVariant.insetFace(alternator, Direction.NORTH)
                    || ConnectorVariant.insetFace(alternator, Direction.DOWN))
                helper.fail("alternator: sides are inset, the port ends are not");
            // An upward servo motor must report its down face inset and its up face not inset.
            if (!ConnectorVariant.insetFace(servo, Direction.DOWN)
                    || ConnectorVariant.insetFace(servo, Direction.UP))
                helper.fail("servo motor: the back cover is inset, the bearing front is not");
        });
    }

    /**
     * Sets up one builder run. In creative mode a registered creative owner and no materials are
     * used; otherwise materials and gunpowder are stocked and there is no owner.
     */
    private static void builds(WorklingGameTestHelper helper, boolean creative) {
        BlockPos home = new BlockPos(2, 1, 2);
        // The structure's corner lies ten blocks along x and z from the chest.
        BlockPos min = new BlockPos(12, 1, 12);

        // the target structure, saved as a schematic and then cleared
        Map<BlockPos, BlockState> build = new LinkedHashMap<>();
        // Each column gets smooth stone at layer 0 (9 blocks) and cobblestone at layer 1 except
        // the centre (8). Smooth stone slabs go at layer 2 only where x and z are both 0 or 2, the
        // 4 corners. LinkedHashMap keeps this order for both placing and checking.
        for (int x = 0; x < 3; x++)
            for (int z = 0; z < 3; z++) {
                build.put(min.offset(x, 0, z), Blocks.SMOOTH_STONE.defaultBlockState());
                if (x != 1 || z != 1) // the centre stays open
                    build.put(min.offset(x, 1, z), Blocks.COBBLESTONE.defaultBlockState());
                if (x != 1 && z != 1) // slabs on the corners
                    build.put(min.offset(x, 2, z), Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
            }
        // a plank pillar in the middle
        for (int y = 2; y <= 4; y++)
            build.put(min.offset(1, y, 1), Blocks.OAK_PLANKS.defaultBlockState());
        // The plank pillar at offsets 2 to 4 brings the total to 24 blocks, and all of them are
        // placed before the export.
        build.forEach(helper::setBlock);
        // Each mode writes its own file name, so the survival and creative tests never share one
        // schematic file.
        String file = "builder_beta3_" + (creative ? "creative" : "survival");
        // The export box runs from min to min + (2, 4, 2). This 3 × 5 × 3 region holds every entry
        // of the map, including the pillar top at offset 4.
        SchematicExport.saveSchematic(WorklingPaths.UPLOADED_SCHEMATICS_DIR.resolve("BuilderTest"), file,
                true, helper.getLevel(), helper.absolutePos(min), helper.absolutePos(min.offset(2, 4, 2)));
        // The same positions are cleared here and read again by the success check, so the golem
        // must place all 24 blocks.
        build.keySet().forEach(pos -> helper.setBlock(pos, Blocks.AIR));

        // The blueprint points to the file just saved. It is marked deployed and anchored at min's
        // absolute position, where the success check expects the rebuilt blocks.
        ItemStack blueprint = SchematicItem.create(helper.getLevel(), file + ".nbt", "BuilderTest");
        blueprint.set(AllDataComponents.SCHEMATIC_DEPLOYED, true);
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, helper.absolutePos(min));

        helper.setBlock(home, AllBlocks.BUILDER_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest =
                (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        // All later setup goes through this BuilderProject, and the success check also reads it
        // for status, placed count and stock.
        BuilderProject project = chest.builder();
        // fill the tool slots
        for (int i = 0; i < 4; i++)
            project.tools.setItem(i, new ItemStack(
                    BuiltInRegistries.ITEM.getValue(Identifier.parse(BuilderProject.TOOL_IDS.get(i)))));
        // owner stays null in survival, and a null owner skips both removal steps later on.
        ServerPlayer owner = null;
        if (creative) {
            // register the mock owner as an online player
            owner = (ServerPlayer) helper.makeMockServerPlayer(GameType.CREATIVE);
            // The owner is put directly into the server's UUID-to-player map, which is what makes
            // it count as online here.
            helper.getLevel().getServer().getPlayerList().getPlayersByUUID().put(owner.getUUID(), owner);
            chest.setOwner(owner.getUUID());
        } else {
            // stock the materials and the gunpowder
            project.materials.setItem(0, new ItemStack(Items.SMOOTH_STONE, 64));
            // Material slots 0 to 4 each get a full stack. The oak slabs in slot 4 are not part of
            // the structure.
            project.materials.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
            project.materials.setItem(2, new ItemStack(Items.SMOOTH_STONE_SLAB, 64));
            project.materials.setItem(3, new ItemStack(Items.OAK_PLANKS, 64));
            project.materials.setItem(4, new ItemStack(Items.OAK_SLAB, 64));
            chest.getPersonal().setItem(0, new ItemStack(Items.GUNPOWDER, 64));
        }
        project.setReplaceMode(3);
        project.toggleSkipMissing();
        // The golem spawns at (3, 1, 2) next to the chest and is linked both ways.
        BuilderGolem golem = helper.spawn(AllEntityTypes.BUILDER_GOLEM.get(), new BlockPos(3, 1, 2),
                EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        // The blueprint goes into the schematic slot last, and play is called 5 ticks later rather
        // than during setup.
        project.schematic.setItem(0, blueprint);
        // player is an effectively final copy of owner, so the scheduled lambda and the success
        // lambda can capture it.
        ServerPlayer player = owner;
        helper.runAfterDelay(5, project::play);
        // remove the mock owner shortly before the test times out
        if (player != null)
            helper.runAfterDelay(TIMEOUT - 10, () -> helper.getLevel().getServer().getPlayerList()
                    .getPlayersByUUID().remove(player.getUUID()));

        // Blocks are compared by block type only, not by full state. A failure reports the placed
        // count, the status and the golem's relative position.
        helper.succeedWhen(() -> {
            for (Map.Entry<BlockPos, BlockState> e : build.entrySet()) {
                helper.assertBlockState(e.getKey(),
                        state -> state.is(e.getValue().getBlock()),
                        state -> Component.literal("block " + e.getKey() + " is " + state + " (placed "
                                + project.placed + ", status " + project.statusMsg + ", golem at "
                                + helper.relativePos(golem.blockPosition()) + ")"));
            }
            // Placing every block is not enough; statusMsg must also equal finished.
            if (!"finished".equals(project.statusMsg))
                helper.fail("blocks placed, build not finished: status " + project.statusMsg
                        + ", scaffolds left " + project.scaffolds.size());
            // Survival starts with 64 smooth stone and the structure uses 9, so 55 must remain.
            // Creative stocked none, so 0 must be available.
            int stone = project.available(new ItemStack(Items.SMOOTH_STONE));
            if (!creative && stone != 55)
                helper.fail("survival build did not pay its smooth stone: " + stone + " left");
            if (creative && stone != 0)
                helper.fail("creative build left smooth stone: " + stone);
            // The owner is also removed on success, so it does not stay registered after a passing
            // run.
            if (player != null)
                helper.getLevel().getServer().getPlayerList().getPlayersByUUID().remove(player.getUUID());
        });
    }
}
