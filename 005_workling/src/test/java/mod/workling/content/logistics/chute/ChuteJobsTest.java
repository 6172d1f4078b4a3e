/*
 * Tests chutes in fresh levels. The first test uses redstone: a powered chute keeps its item and
 * refuses more, then empties into the chest below once power goes. The second test uses the chute
 * item, which marks a start on its stack and, on a second click, fills a straight vertical run.
 * That run is checked through `ChutePath.plan`. The third test checks the duct model pieces:
 * filter collars, glass bands and how a south-facing slope cuts into the chutes around it.
 */
package mod.workling.content.logistics.chute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class ChuteJobsTest {
	/**
	 * Each test calls this, so every test launches and starts from an empty level.
	 */
	static ServerLevel level() {
		Launcher.launch();
		return new ServerLevel(new MinecraftServer());
	}

	@Test
	void aPoweredChuteHoldsItsItemAndDropsItIntoTheChestOncePowerGoes() {
		ServerLevel level = level();
		BlockPos chute = new BlockPos(0, 64, 0);
		level.setBlock(chute.below(), Blocks.CHEST.defaultBlockState(), 3);
		level.setBlock(chute, AllBlocks.CHUTE.getDefaultState(), 3);
		// The redstone block beside the chute powers it as soon as it is set.
		level.setBlock(chute.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
		assertTrue(level.getBlockState(chute).getValue(ChuteBlock.POWERED));
		ChuteBlockEntity be = (ChuteBlockEntity) level.getBlockEntity(chute);
		be.setItem(new ItemStack(Items.DIAMOND, 3));
		try (Transaction tx = Transaction.openRoot()) {
			// Asks to insert one more diamond through the block's item capability, with no side
			// given. While powered and already holding diamonds, the chute accepts 0.
			assertEquals(0, Capabilities.Item.BLOCK.getCapability(be, null).insert(ItemResource.of(new ItemStack(Items.DIAMOND)), 1, tx));
		}
		// Five ticks while powered must not move any of the 3 diamonds down.
		for (int i = 0; i < 5; i++)
			level.tick();
		assertEquals(3, be.getItem().getCount());

		// Removing the redstone clears the powered state at once, and a single tick then moves all
		// 3 diamonds into slot 0 of the chest.
		level.setBlock(chute.east(), Blocks.AIR.defaultBlockState(), 3);
		assertFalse(level.getBlockState(chute).getValue(ChuteBlock.POWERED));
		level.tick();
		assertTrue(be.getItem().isEmpty());
		ItemStack inChest = ((ChestBlockEntity) level.getBlockEntity(chute.below())).getItem(0);
		assertTrue(inChest.is(Items.DIAMOND) && inChest.getCount() == 3);
	}

	/**
	 * Uses whatever the player is holding on the top face of `pos`, so the test can keep clicking
	 * with the same stack.
	 */
	static InteractionResult click(ServerPlayer player, BlockPos pos) {
		ItemStack stack = player.getMainHandItem();
		return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
	}

	@Test
	void theChuteItemFillsAStraightColumnBetweenTwoMarkedEndsAndRefusesOtherPaths() {
		ServerLevel level = level();
		// `a` and `b` are 4 apart in one column. `crooked` is off that column, and `slope` and (5,
		// 65, 2) differ in y and z, so they are not vertically aligned either.
		BlockPos a = new BlockPos(0, 64, 0), b = a.above(4), crooked = new BlockPos(2, 66, 1), slope = new BlockPos(5, 68, 5);
		for (BlockPos pos : List.of(a, b, crooked, slope, new BlockPos(5, 65, 2)))
			level.setBlock(pos, AllBlocks.CHUTE.getDefaultState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.CHUTE.get(), 10));
		ItemStack stack = player.getMainHandItem();

		// The first click stores `a` on the stack as the path start.
		click(player, a);
		assertEquals(a, stack.get(AllDataComponents.CHUTE_PATH_START));
		// A second end off the column fails and uses no items.
		assertEquals(InteractionResult.FAIL, click(player, crooked));
		assertEquals(10, stack.getCount());
		assertEquals("vertical_only", ChutePath.plan(level, slope, new BlockPos(5, 65, 2), 64).problem());
		// The run from `a` to `b` needs three chutes, and with 2 as the last argument the plan is
		// rejected.
		assertFalse(ChutePath.plan(level, a, b, 2).valid());

		// Filling y 65 to 67 uses 3 of the 10 items, leaving 7, and clears the stored start.
		click(player, b);
		for (int y = 1; y <= 3; y++)
			assertTrue(AllBlocks.CHUTE.has(level.getBlockState(a.above(y))));
		assertEquals(7, stack.getCount());
		assertNull(stack.get(AllDataComponents.CHUTE_PATH_START));
		assertFalse(ChutePath.plan(level, a.below(3), a.above(), 64).valid(), "a column through a chute is blocked");

		// After marking a start again, using the item on nothing while sneaking clears the start.
		click(player, a);
		player.setShiftKeyDown(true);
		player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
		assertFalse(stack.has(AllDataComponents.CHUTE_PATH_START));
	}

	@Test
	void ductPartsFollowTheColumnEndsAndTheSlopeThatEnters() {
		ServerLevel level = level();
		BlockPos s = new BlockPos(0, 64, 0), alone = new BlockPos(4, 64, 4), g = new BlockPos(8, 64, 0);
		for (int y = 0; y < 3; y++) {
			level.setBlock(s.above(y), AllBlocks.SMART_CHUTE.getDefaultState(), 3);
			level.setBlock(g.above(y), AllBlocks.CHUTE.getDefaultState().setValue(ChuteBlock.GLASS, true), 3);
		}
		level.setBlock(alone, AllBlocks.SMART_CHUTE.getDefaultState(), 3);
		// The collar values are 1 for the top of the column, 0 for its middle, -1 for its bottom,
		// and 1 for a lone smart chute.
		assertEquals(List.of(1, 0, -1, 1), List.of(s.above(2), s.above(), s, alone).stream()
			.map(p -> ChuteDuct.filterCollar(level, p, level.getBlockState(p))).toList());
		assertTrue(ChuteDuct.parts(level, s, level.getBlockState(s)).contains("smart_collar_bottom_filter_off"));
		assertTrue(ChuteDuct.parts(level, alone, level.getBlockState(alone)).containsAll(List.of("smart_collar_top_filter_off", "smart_collar_bottom_off")));
		// The middle of the column has no filter slot position.
		assertNull(new SmartChuteFilterSlotPositioning().getLocalOffset(level, s.above(), level.getBlockState(s.above())));
		// The middle glass chute gets bands on both ends, while the top one gets no top band.
		assertTrue(ChuteDuct.parts(level, g.above(), level.getBlockState(g.above())).containsAll(List.of("band_top", "band_bottom")));
		assertFalse(ChuteDuct.parts(level, g.above(2), level.getBlockState(g.above(2))).contains("band_top"));

		// A slope piece facing south under a smart chute starts the slope and cuts into the chute below it.
		BlockPos d = alone.above().south();
		level.setBlock(d, AllBlocks.CHUTE.getDefaultState().setValue(ChuteBlock.FACING, Direction.SOUTH), 3);
		level.setBlock(d.above(), AllBlocks.SMART_CHUTE.getDefaultState(), 3);
		assertEquals(ChuteBlock.Shape.INTERSECTION, level.getBlockState(d).getValue(ChuteBlock.SHAPE));
		assertEquals(List.of(d.above(), alone), ChuteDuct.slopeCuts(level, d, level.getBlockState(d)));
		assertTrue(ChuteDuct.parts(level, d, level.getBlockState(d)).contains("oak/slope_wood_south"));
		// The cut leaves the lone chute with no south wall pieces.
		assertTrue(ChuteDuct.parts(level, alone, level.getBlockState(alone)).stream().noneMatch(p -> p.contains("wall_s_")));
	}
}
