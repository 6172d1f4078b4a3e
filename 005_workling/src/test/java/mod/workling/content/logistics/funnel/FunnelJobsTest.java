/*
 * Tests three funnel and kinetic block rules in fresh levels. First, a funnel shows as powered,
 * and so paused, while the golem chest under it is locked, just as it does under redstone. Second,
 * the wood tint stays through drops, pick-block, placing, the switch to and from a belt funnel,
 * and tunnel reshaping. Third, a shaft end is capped against an encased shaft and opens again when
 * the casing is removed.
 */
package mod.workling.content.logistics.funnel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.andesiteGolem.AndesiteFenceBlock.Wood;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.golemRevival.GolemKind;
import mod.workling.content.kinetics.base.RotatedPillarKineticBlock;
import mod.workling.content.kinetics.simpleRelays.ShaftBlock;
import mod.workling.content.logistics.WoodTint;
import mod.workling.content.logistics.tunnel.BeltTunnelBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

class FunnelJobsTest {
	/**
	 * Each test calls this, so every test launches and starts from an empty level.
	 */
	static ServerLevel level() {
		Launcher.launch();
		return new ServerLevel(new MinecraftServer());
	}

	@Test
	void aFunnelOnALockedGolemChestOrUnderPowerIsPausedUntilUnlocked() {
		ServerLevel level = level();
		BlockPos chestPos = new BlockPos(2, 64, 2), funnelPos = chestPos.above();
		level.setBlock(chestPos, GolemKind.MINER.chest().defaultBlockState(), 3);
		AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) level.getBlockEntity(chestPos);
		// The chest is given an owner before it is locked.
		chest.setOwner(UUID.randomUUID());
		chest.setLocked(true);
		// An upward-facing funnel is placed on the locked chest with no redstone nearby, so its
		// powered state can only come from the lock.
		level.setBlock(funnelPos, AllBlocks.ANDESITE_FUNNEL.getDefaultState().setValue(FunnelBlock.FACING, Direction.UP), 3);
		assertTrue(level.getBlockState(funnelPos).getValue(AbstractFunnelBlock.POWERED));
		// Unlocking clears the funnel's powered state without any further update from the test.
		chest.setLocked(false);
		assertFalse(level.getBlockState(funnelPos).getValue(AbstractFunnelBlock.POWERED));
		// Redstone next to the funnel powers it again with the chest unlocked.
		level.setBlock(funnelPos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
		assertTrue(level.getBlockState(funnelPos).getValue(AbstractFunnelBlock.POWERED));
	}

	@Test
	void theWoodSurvivesDropsPickBlockBeltFunnelsAndTunnelReshaping() {
		ServerLevel level = level();
		BlockPos pos = new BlockPos(0, 64, 0);
		// A belt funnel in cherry wood drops, and is picked as, a plain brass funnel item that
		// keeps the cherry tint.
		BlockState belt = AllBlocks.BRASS_BELT_FUNNEL.getDefaultState().setValue(WoodTint.WOOD, Wood.CHERRY);
		ItemStack drop = Block.getDrops(belt, level, pos, null).get(0);
		assertTrue(drop.is(AllBlocks.BRASS_FUNNEL.asItem()) && WoodTint.of(drop) == Wood.CHERRY);
		ItemStack picked = belt.getBlock().getCloneItemStack(level, pos, belt, false, null);
		assertTrue(picked.is(AllBlocks.BRASS_FUNNEL.asItem()) && WoodTint.of(picked) == Wood.CHERRY);

		BlockPos ground = new BlockPos(0, 63, 4);
		level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		// Placing that dropped item on stone puts a cherry brass funnel one block up.
		player.gameMode.useItemOn(player, level, drop, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
		assertTrue(AllBlocks.BRASS_FUNNEL.has(level.getBlockState(ground.above())) && WoodTint.of(level.getBlockState(ground.above())) == Wood.CHERRY);

		BlockState funnel = AllBlocks.ANDESITE_FUNNEL.getDefaultState().setValue(WoodTint.WOOD, Wood.JUNGLE);
		// Converting a jungle andesite funnel gives an andesite belt funnel, still in jungle.
		BlockState converted = AllBlocks.ANDESITE_FUNNEL.get().getEquivalentBeltFunnel(level, pos, funnel);
		assertTrue(AllBlocks.ANDESITE_BELT_FUNNEL.has(converted) && WoodTint.of(converted) == Wood.JUNGLE);
		level.setBlock(pos, converted, 3);
		// Set on its own, the belt funnel reshapes back into a plain andesite funnel on the next
		// shape update, and the jungle tint is kept.
		BlockState restored = Block.updateFromNeighbourShapes(level.getBlockState(pos), level, pos);
		assertTrue(AllBlocks.ANDESITE_FUNNEL.has(restored) && WoodTint.of(restored) == Wood.JUNGLE);

		BlockPos tunnel = new BlockPos(4, 64, 0);
		// An andesite tunnel set to the north turns the warped brass tunnel into a left T without
		// changing its wood. Removing that tunnel straightens it again.
		level.setBlock(tunnel.north(), AllBlocks.ANDESITE_TUNNEL.getDefaultState(), 3);
		level.setBlock(tunnel, AllBlocks.BRASS_TUNNEL.getDefaultState().setValue(WoodTint.WOOD, Wood.WARPED), 3);
		assertEquals(BeltTunnelBlock.Shape.T_LEFT, level.getBlockState(tunnel).getValue(BeltTunnelBlock.SHAPE));
		assertEquals(Wood.WARPED, WoodTint.of(level.getBlockState(tunnel)));
		level.setBlock(tunnel.north(), Blocks.AIR.defaultBlockState(), 3);
		assertEquals(BeltTunnelBlock.Shape.STRAIGHT, level.getBlockState(tunnel).getValue(BeltTunnelBlock.SHAPE));
	}

	@Test
	void aShaftEndIsCappedAgainstACasingAndOpensWhenItGoes() {
		ServerLevel level = level();
		BlockPos casing = new BlockPos(2, 64, 2);
		// The shaft is placed first, east of the casing spot and on the same X axis. Its negative
		// end faces the casing, so that end is the one that caps.
		level.setBlock(casing.east(), AllBlocks.SHAFT.getDefaultState().setValue(ShaftBlock.AXIS, Direction.Axis.X), 3);
		level.setBlock(casing, AllBlocks.ANDESITE_ENCASED_SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
		BlockState shaft = level.getBlockState(casing.east());
		assertEquals(ShaftBlock.End.CAP, shaft.getValue(ShaftBlock.NEGATIVE_END));
		assertEquals(ShaftBlock.End.OPEN, shaft.getValue(ShaftBlock.POSITIVE_END));
		// Removing the casing reopens the capped end.
		level.setBlock(casing, Blocks.AIR.defaultBlockState(), 3);
		assertEquals(ShaftBlock.End.OPEN, level.getBlockState(casing.east()).getValue(ShaftBlock.NEGATIVE_END));
	}
}
