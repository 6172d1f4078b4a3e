/*
 * Builds a stock ticker in a fresh level and checks the keeper blocks that link to it. A player
 * first uses a keeper item on the ticker, which stamps the item with the link, and then places it
 * on stone. The test then checks that the placed block records the ticker, that the ticker lists
 * it as a keeper spot, and that a spot placed too far off stays unlinked. It ends by seating a
 * tagged animal on the linked seat, which must open the keeper menu for the player. `useOn`
 * simulates a top-face click, and `linkAndPlace` chains the link click and the placing click.
 */
package mod.workling.content.logistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllBlocks;
import mod.workling.AllTags;
import mod.workling.content.contraptions.actors.seat.SeatBlock;
import mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity;
import mod.workling.content.logistics.stockTicker.StockKeeperCategoryMenu;
import mod.workling.content.logistics.stockTicker.StockKeeperLinks;
import mod.workling.content.logistics.stockTicker.StockTickerBlockEntity;
import mod.workling.content.processing.burner.BlazeBurnerBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

class StockKeeperJobsTest {
	/**
	 * The ticker's position. Keepers are placed on ground at y 63, so they land at y 64, level
	 * with it.
	 */
	static final BlockPos TICKER = new BlockPos(0, 64, 0);

	/**
	 * Puts the stack in the main hand and then clicks the top face at the centre of `pos`. Because
	 * the same stack object is used, count and component changes show on the caller's stack.
	 */
	static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos) {
		player.setItemInHand(InteractionHand.MAIN_HAND, stack);
		return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
	}

	/** Links the keeper item to the ticker, then places it on the ground at x; the block lands one above. */
	static BlockPos linkAndPlace(ServerPlayer player, ItemStack keeper, int x) {
		// The link click on the ticker must succeed before placing, or the placed block would have
		// nothing to link to.
		assertEquals(InteractionResult.SUCCESS, useOn(player, keeper, TICKER));
		BlockPos ground = new BlockPos(x, 63, 0);
		player.level().setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
		// The result of placing is not checked, so an out-of-range placement still returns the
		// spot for later checks.
		useOn(player, keeper, ground);
		return ground.above();
	}

	@Test
	void keeperItemsLinkToATickerAndALinkedSeatOpensIt() {
		// Launched inside the test, since this class has no class-wide setup.
		Launcher.launch();
		ServerLevel level = new ServerLevel(new MinecraftServer());
		level.setBlock(TICKER, AllBlocks.STOCK_TICKER.getDefaultState(), 3);
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		StockTickerBlockEntity ticker = (StockTickerBlockEntity) level.getBlockEntity(TICKER);

		ItemStack frogports = new ItemStack(AllBlocks.PACKAGE_FROGPORT.get(), 2);
		// One use links the whole stack of 2 frogports, and the tooltip then reports the link.
		assertEquals(InteractionResult.SUCCESS, useOn(player, frogports, TICKER));
		assertTrue(frogports.getTooltipLines(null, player, () -> false).stream().map(Component::getString).toList().contains("Linked to a stock ticker"));
		level.setBlock(new BlockPos(2, 63, 0), Blocks.STONE.defaultBlockState(), 3);
		BlockPos frogport = new BlockPos(2, 64, 0);
		useOn(player, frogports, frogport.below());
		// The frogport's block entity stores the ticker position, and the player is told that the
		// link took.
		assertEquals(TICKER, ((FrogportBlockEntity) level.getBlockEntity(frogport)).stockTicker);
		assertEquals("Linked to the stock ticker", player.getOverlayMessage().getString());
		// using the linked item on nothing clears its link
		assertEquals(InteractionResult.SUCCESS, player.gameMode.useItem(player, level, frogports, InteractionHand.MAIN_HAND));
		assertFalse(StockKeeperLinks.isLinkedItem(frogports));

		// The blaze burner lands at (-2, 64, 0) and the seat at (3, 64, 0). The seat's link shows
		// as a block-state flag instead of a block entity field.
		BlockPos burner = linkAndPlace(player, new ItemStack(AllBlocks.BLAZE_BURNER.get()), -2);
		assertEquals(TICKER, ((BlazeBurnerBlockEntity) level.getBlockEntity(burner)).linkedTicker);
		BlockPos seat = linkAndPlace(player, new ItemStack(AllBlocks.SEATS.get(DyeColor.RED).get()), 3);
		assertTrue(level.getBlockState(seat).getValue(SeatBlock.LINKED));
		assertTrue(StockKeeperLinks.keeperSpots(ticker).containsAll(java.util.List.of(frogport, burner, seat)));
		// a keeper placed beyond the range of 5 stays unlinked
		BlockPos far = linkAndPlace(player, new ItemStack(AllBlocks.PACKAGE_FROGPORT.get()), 6);
		assertEquals("Too far from the stock ticker", player.getOverlayMessage().getString());
		assertFalse(StockKeeperLinks.keeperSpots(ticker).contains(far));

		// a keeper animal seated on the linked seat opens the ticker for the player using the seat
		var keeper = EntityTypes.PIG.create(level);
		// Adds the pig's type to the seat-animal tag so that this pig qualifies as a keeper.
		BuiltInRegistries.ENTITY_TYPE.addToTag(AllTags.AllEntityTags.STOCK_KEEPER_SEAT_ANIMALS.tag, keeper.getType());
		level.addFreshEntity(keeper);
		SeatBlock.sitDown(level, seat, keeper);
		// An empty-handed click on the occupied linked seat is what opens the menu.
		assertEquals(InteractionResult.SUCCESS, useOn(player, ItemStack.EMPTY, seat));
		assertInstanceOf(StockKeeperCategoryMenu.class, player.containerMenu);
	}
}
