package mod.workling.content.logistics.stockTicker;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Stock keeper linking: links a frogport, a blaze burner or a seat with a seated animal
 * to a stock ticker within range.
 *
 * <p>Right-clicking a ticker with a keeper block item stores the link on the item
 * ({@link #linkItem}). Placing that item carries the link into the player's persistent
 * data ({@link #beforePlace}), and the placement event then links the placed block to the
 * ticker ({@link #onPlace}). Right-clicking with a linked item in hand clears its link.
 * The ticker holds the set of linked keeper spots ({@link StockTickerBlockEntity#keeperLinks}).
 */
@EventBusSubscriber
public final class StockKeeperLinks {

	/** Maximum chebyshev distance between a ticker and a linked block, enforced while linking. */
	public static final int RANGE = 5;

	/** Key in the player's persistent data holding a pending link, {@code Pos} + {@code Dim} (+ {@code T}). */
	private static final String PENDING = "WorklingStockKeeperLink";

	/** Key in an item's custom data holding its link, {@code Pos} + {@code Dim}. */
	public static final String ITEM_LINK = "WorklingStockKeeperLink";

	/** How many ticks a pending link taken from an item stays valid. */
	static final long PENDING_TICKS = 20;

	/** Client: the ticker whose link is currently shown, else null. */
	public static @org.jspecify.annotations.Nullable BlockPos clientActive;

	/** Client: whether {@link #clientActive} was resolved from the held item's link. */
	static boolean clientFromItem;

	/** Client: a ticker whose link was just cleared and must not be shown again. */
	static @org.jspecify.annotations.Nullable BlockPos clientCleared;

	private StockKeeperLinks() {}

	/** The 26 neighbour offsets around a block (itself excluded), nearest first. */
	static List<BlockPos> neighbours() {
		List<BlockPos> out = new ArrayList<>(26);
		for (int x = -1; x <= 1; x++)
			for (int y = -1; y <= 1; y++)
				for (int z = -1; z <= 1; z++)
					if (x != 0 || y != 0 || z != 0)
						out.add(new BlockPos(x, y, z));
		// Sorted by manhattan distance: the 6 face neighbours first, then 12 edges, then 8
		// corners. The sort is stable, so the x, y, z loop order holds within each group.
		out.sort(Comparator.comparingInt(p -> Math.abs(p.getX()) + Math.abs(p.getY()) + Math.abs(p.getZ())));
		return List.copyOf(out);
	}

	/** Within the linking range across all axes, but not the ticker block itself. */
	public static boolean inRange(BlockPos ticker, BlockPos pos) {
		// With RANGE 5 each axis spans 11 blocks, giving 1330 linkable spots around the ticker.
		if (ticker.equals(pos))
			return false;
		return Math.abs(ticker.getX() - pos.getX()) <= RANGE
			&& Math.abs(ticker.getY() - pos.getY()) <= RANGE
			&& Math.abs(ticker.getZ() - pos.getZ()) <= RANGE;
	}

	/** A block directly next to the ticker, diagonals included, but not the ticker itself. */
	public static boolean isNeighbour(BlockPos ticker, BlockPos pos) {
		return !ticker.equals(pos)
			&& Math.abs(ticker.getX() - pos.getX()) <= 1
			&& Math.abs(ticker.getY() - pos.getY()) <= 1
			&& Math.abs(ticker.getZ() - pos.getZ()) <= 1;
	}

	public static boolean isKeeperBlock(net.minecraft.world.level.block.Block block) {
		return block instanceof mod.workling.content.logistics.packagePort.frogport.FrogportBlock
			|| block instanceof mod.workling.content.processing.burner.BlazeBurnerBlock
			|| block instanceof mod.workling.content.contraptions.actors.seat.SeatBlock;
	}

	/** A linkable block item: a keeper block, or a blaze burner item with a captured blaze. */
	public static boolean isKeeperItem(ItemStack stack) {
		// A blaze burner item without a captured blaze is not linkable, although any blaze burner
		// block counts as a keeper block.
		if (stack.getItem() instanceof mod.workling.content.processing.burner.BlazeBurnerBlockItem bbi)
			return bbi.hasCapturedBlaze();
		return stack.getItem() instanceof net.minecraft.world.item.BlockItem bi && isKeeperBlock(bi.getBlock());
	}

	/** The link data on a held item, or null if the item carries no link. */
	public static @org.jspecify.annotations.Nullable CompoundTag itemLink(ItemStack stack) {
		if (stack.isEmpty() || !isKeeperItem(stack))
			return null;
		CustomData data = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
		if (data == null)
			return null;
		CompoundTag tag = data.copyTag();
		return tag.contains(ITEM_LINK) ? tag.getCompoundOrEmpty(ITEM_LINK) : null;
	}

	public static boolean isLinkedItem(ItemStack stack) {
		return itemLink(stack) != null;
	}

	/** The ticker a held item is linked to, or null (no link, or another dimension). */
	public static @org.jspecify.annotations.Nullable BlockPos itemTicker(ItemStack stack, Level level) {
		CompoundTag link = itemLink(stack);
		// A link from another dimension yields null so its position is never read against this
		// level.
		if (link == null || !link.getStringOr("Dim", "").equals(level.dimension().identifier().toString()))
			return null;
		return BlockPos.of(link.getLongOr("Pos", 0));
	}

	/** Stores a link to the ticker on the held item and makes it glint. */
	public static void linkItem(ItemStack stack, Level level, BlockPos tickerPos) {
		CompoundTag link = new CompoundTag();
		link.putLong("Pos", tickerPos.asLong());
		link.putString("Dim", level.dimension().identifier().toString());
		// update merges into existing custom data, so other keys on the stack are kept.
		CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, tag -> tag.put(ITEM_LINK, link));
		stack.set(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
	}

	/** Removes the link from a held item. */
	public static void unlinkItem(ItemStack stack) {
		CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(ITEM_LINK));
		// The override is removed rather than set to false, so the item returns to its default
		// glint.
		stack.remove(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
	}

	/** A copy of all linked keeper spots of a ticker. */
	public static List<BlockPos> keeperSpots(StockTickerBlockEntity ticker) {
		// A copy, so callers can iterate while the ticker's set changes.
		return new ArrayList<>(ticker.keeperLinks);
	}

	/** A living, non-player entity tagged as allowed to keep stock from a seat. */
	public static boolean isSeatKeeper(Entity entity) {
		return entity instanceof net.minecraft.world.entity.LivingEntity
			&& !(entity instanceof net.minecraft.world.entity.player.Player)
			&& mod.workling.AllTags.AllEntityTags.STOCK_KEEPER_SEAT_ANIMALS.matches(entity);
	}

	/** The keeper at a linked spot: a seated keeper animal, a blaze burner or a frogport
	 *  linked to this ticker — or null if the spot holds no available keeper. */
	public static @org.jspecify.annotations.Nullable Object keeperAt(@org.jspecify.annotations.Nullable Level level, BlockPos spot, StockTickerBlockEntity ticker) {
		if (level == null || !level.isLoaded(spot))
			return null;
		BlockPos tickerPos = ticker.getBlockPos();
		// Checked before searching for entities so unlisted spots cost no entity query.
		if (!ticker.keeperLinks.contains(spot))
			return null;
		// A seated keeper animal wins over a burner or frogport at the same spot, and only the
		// first passenger is considered.
		for (var seat : level.getEntitiesOfClass(mod.workling.content.contraptions.actors.seat.SeatEntity.class, new AABB(spot))) {
			if (!seat.getPassengers().isEmpty()
				&& seat.getPassengers().get(0) instanceof LivingEntity keeper
				&& isSeatKeeper(keeper))
				return keeper;
		}
		BlockEntity be = level.getBlockEntity(spot);
		// The block must point back to this ticker; a spot still listed here but since relinked to
		// another ticker yields no keeper.
		if (be instanceof mod.workling.content.processing.burner.BlazeBurnerBlockEntity burner && tickerPos.equals(burner.linkedTicker))
			return burner;
		if (be instanceof mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity frog && tickerPos.equals(frog.stockTicker))
			return frog;
		return null;
	}

	/** The keeper at the spot the ticker was opened from, if available, else the first
	 *  available keeper among the ticker's linked spots, or null. */
	public static @org.jspecify.annotations.Nullable Object pickKeeper(@org.jspecify.annotations.Nullable Level level, StockTickerBlockEntity ticker, @org.jspecify.annotations.Nullable BlockPos openedAt) {
		if (openedAt != null) {
			Object keeper = keeperAt(level, openedAt, ticker);
			if (keeper != null)
				return keeper;
		}
		for (BlockPos spot : keeperSpots(ticker)) {
			Object keeper = keeperAt(level, spot, ticker);
			if (keeper != null)
				return keeper;
		}
		return null;
	}

	/** Whether the block at a spot is still linked to that ticker. */
	static boolean isLinkedKeeperBlock(Level level, BlockPos pos, BlockPos tickerPos) {
		BlockState state = level.getBlockState(pos);
		// Seats keep only a LINKED flag and not which ticker, so a linked seat counts as linked to
		// any ticker and tickerPos is not consulted for it.
		if (state.getBlock() instanceof mod.workling.content.contraptions.actors.seat.SeatBlock)
			return state.getValue(mod.workling.content.contraptions.actors.seat.SeatBlock.LINKED);
		BlockEntity be = level.getBlockEntity(pos);
		if (be instanceof mod.workling.content.processing.burner.BlazeBurnerBlockEntity burner)
			return tickerPos.equals(burner.linkedTicker);
		if (be instanceof mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity frog)
			return tickerPos.equals(frog.stockTicker);
		return false;
	}

	/** The first ticker within range of a loaded spot that lists it as a keeper, or null. */
	public static @org.jspecify.annotations.Nullable StockTickerBlockEntity tickerForKeeper(Level level, BlockPos pos, boolean unique) {
		if (!level.isLoaded(pos))
			return null;
		// Scans an 11 x 11 x 11 box (1331 positions) and returns the first ticker in iteration
		// order, not the nearest. Only the spot itself must be loaded here.
		for (BlockPos p : BlockPos.betweenClosed(pos.offset(-RANGE, -RANGE, -RANGE), pos.offset(RANGE, RANGE, RANGE))) {
			if (!mod.workling.AllBlocks.STOCK_TICKER.has(level.getBlockState(p)))
				continue;
			if (!(level.getBlockEntity(p) instanceof StockTickerBlockEntity stbe))
				continue;
			if (stbe.keeperLinks.contains(pos))
				return stbe;
		}
		return null;
	}

	/** Sets the LINKED flag of a seat block. */
	public static void setSeatLinked(Level level, BlockPos pos, boolean linked) {
		BlockState state = level.getBlockState(pos);
		if (state.getBlock() instanceof mod.workling.content.contraptions.actors.seat.SeatBlock
			&& state.getValue(mod.workling.content.contraptions.actors.seat.SeatBlock.LINKED) != linked) {
			// keep LINKED while a ticker in range still lists this seat
			if (!linked && linkedTicker(level, pos) != null)
				return;
			level.setBlock(pos, state.setValue(mod.workling.content.contraptions.actors.seat.SeatBlock.LINKED, linked), Block.UPDATE_ALL);
		}
	}

	/** The loaded ticker within range of a seat spot that lists it as a keeper, or null. */
	public static @org.jspecify.annotations.Nullable StockTickerBlockEntity linkedTicker(Level level, BlockPos pos) {
		// Unlike tickerForKeeper, each scanned position is checked for being loaded, so an
		// unloaded ticker is never reported.
		for (BlockPos p : BlockPos.betweenClosed(pos.offset(-RANGE, -RANGE, -RANGE), pos.offset(RANGE, RANGE, RANGE))) {
			if (!level.isLoaded(p) || !mod.workling.AllBlocks.STOCK_TICKER.has(level.getBlockState(p)))
				continue;
			if (level.getBlockEntity(p) instanceof StockTickerBlockEntity stbe && stbe.keeperLinks.contains(pos))
				return stbe;
		}
		return null;
	}

	/**
	 * Use behaviour of a seat linked to a ticker. With a keeper animal seated it opens the
	 * ticker through {@link StockTickerInteractionHandler}; on an empty seat it sits down an
	 * entity leashed by the player. Returns null when no ticker links the seat any more.
	 */
	public static @org.jspecify.annotations.Nullable InteractionResult useLinkedSeat(BlockState state, Level level, BlockPos pos, Player player) {
		StockTickerBlockEntity ticker = linkedTicker(level, pos);
		// Clearing LINKED is a block change, so it happens on the server only. Returning null lets
		// the caller fall back to the seat's normal use.
		if (ticker == null) {
			// no ticker in reach: the seat shows plain again
			if (!level.isClientSide())
				level.setBlock(pos, state.setValue(mod.workling.content.contraptions.actors.seat.SeatBlock.LINKED, false), Block.UPDATE_ALL);
			return null;
		}
		for (var seat : level.getEntitiesOfClass(mod.workling.content.contraptions.actors.seat.SeatEntity.class, new AABB(pos))) {
			// Only a keeper animal in the first passenger slot opens the ticker; other riders are
			// skipped.
			if (seat.getPassengers().isEmpty() || !(seat.getPassengers().get(0) instanceof LivingEntity keeper) || !isSeatKeeper(keeper))
				continue;
			StockTickerInteractionHandler.interactWithLogisticsManagerAt(player, level, ticker.getBlockPos(), pos);
			return InteractionResult.SUCCESS;
		}
		// empty seat: seat an entity leashed by the player
		if (!mod.workling.content.contraptions.actors.seat.SeatBlock.isSeatOccupied(level, pos) && !level.isClientSide()) {
			Optional<Entity> leashed = mod.workling.content.contraptions.actors.seat.SeatBlock.getLeashed(level, player);
			if (leashed.isPresent()) {
				mod.workling.content.contraptions.actors.seat.SeatBlock.sitDown(level, pos, leashed.get());
				return InteractionResult.SUCCESS;
			}
		}
		// Lets the interaction continue as with an empty hand when neither a keeper nor a leashed
		// entity was used.
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	/** The seat position of an entity riding a seat, or null. */
	public static @org.jspecify.annotations.Nullable BlockPos seatOf(Entity entity) {
		if (entity.getVehicle() instanceof mod.workling.content.contraptions.actors.seat.SeatEntity seat)
			return seat.blockPosition();
		return null;
	}

	/**
	 * Links a keeper block in range to a ticker: stamps the ticker on the block and adds
	 * the spot to the ticker's keeper links.
	 *
	 * @return the translation key describing the result, for player feedback
	 */
	public static String link(Level level, BlockPos tickerPos, BlockPos placed) {
		// link_lost covers both a vanished ticker and a block that is no keeper.
		if (!(level.getBlockEntity(tickerPos) instanceof StockTickerBlockEntity ticker))
			return "stock_keeper.link_lost"; // no ticker at that position
		if (!inRange(tickerPos, placed))
			return "stock_keeper.link_too_far";
		BlockEntity be = level.getBlockEntity(placed);
		if (be instanceof mod.workling.content.logistics.packagePort.frogport.FrogportBlockEntity frog) {
			// Stored immutable because the caller may pass a mutable position that changes
			// afterwards.
			frog.stockTicker = tickerPos.immutable();
			frog.notifyUpdate();
		} else if (be instanceof mod.workling.content.processing.burner.BlazeBurnerBlockEntity burner) {
			burner.linkedTicker = tickerPos.immutable();
			// A burner becomes a stock keeper only through a link; the flag is set together with
			// the ticker position.
			burner.stockKeeper = true;
			burner.notifyUpdate();
		} else if (level.getBlockState(placed).getBlock() instanceof mod.workling.content.contraptions.actors.seat.SeatBlock) {
			// Setting LINKED to true does not look for a ticker, so this does not depend on the
			// spot already being listed.
			setSeatLinked(level, placed, true);
		} else
			return "stock_keeper.link_lost"; // the placed block is no keeper
		// The spot is added only after the block accepted the link, so every failure path leaves
		// the ticker's links unchanged.
		ticker.addKeeperLink(placed);
		return "stock_keeper.link_done";
	}

	private static void status(Player player, String key, ChatFormatting color) {
		player.sendOverlayMessage(mod.workling.foundation.utility.WorklingLang.translate(key).style(color).component());
	}

	/**
	 * Right-clicking a ticker with a keeper item (not sneaking) stores the link on the item.
	 * Right-clicking any other block with it arms the item's link for the coming placement.
	 */
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		Player player = event.getEntity();
		ItemStack stack = event.getItemStack();
		// Sneaking returns before beforePlace, so a placement made while sneaking uses whatever
		// pending link is already stored, subject to its expiry.
		if (player == null || player.isShiftKeyDown())
			return;
		if (isKeeperItem(stack)) {
			Level level = event.getLevel();
			BlockPos pos = event.getPos();
			// A click on any other block may place the item in this same interaction, so the
			// server arms the pending link now for onPlace to consume. The client only drops its
			// shown selection.
			if (!mod.workling.AllBlocks.STOCK_TICKER.has(level.getBlockState(pos))) {
				if (level.isClientSide())
					clientActive = null;
				else
					beforePlace(player, stack); // the item may be placed by this click
				return;
			}
			if (level.isClientSide()) {
				clientActive = pos.immutable();
				clientFromItem = false;
				clientCleared = null; // the link is about to exist again
			} else {
				linkItem(stack, level, pos);
				status(player, "stock_keeper.link_started", ChatFormatting.GREEN);
			}
			// Cancelling keeps the ticker's own use and the item's placement from running on this
			// click.
			event.setCancellationResult(InteractionResult.SUCCESS);
			event.setCanceled(true);
		}
	}

	/** Right-clicking with a linked item in hand clears its link. */
	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		Player player = event.getEntity();
		ItemStack stack = event.getItemStack();
		if (player == null || !isLinkedItem(stack))
			return;
		Level level = event.getLevel();
		if (level.isClientSide()) {
			level.playSound(player, player.blockPosition(),
				net.minecraft.sounds.SoundEvents.ITEM_FRAME_REMOVE_ITEM,
				net.minecraft.sounds.SoundSource.BLOCKS, 0.75f, 1f);
			onClientUnlink(stack, level);
		} else {
			unlinkItem(stack);
			// Also drop an armed pending link so a link taken from this item before clearing
			// cannot complete on a later placement.
			player.getPersistentData().remove(PENDING);
			status(player, "stock_keeper.link_cleared", ChatFormatting.GRAY);
		}
		event.setCancellationResult(InteractionResult.SUCCESS);
		event.setCanceled(true);
	}

	/**
	 * The ticker the client currently shows as linked. A selection taken from the held
	 * item follows the item's link; a selection made by clicking a ticker stays until the
	 * held item's link points elsewhere after having matched it.
	 */
	public static @org.jspecify.annotations.Nullable BlockPos resolveClientActive(ItemStack held, Level level) {
		BlockPos fromItem = itemTicker(held, level);
		// a link that was just cleared on the client is ignored until the item shows none
		if (fromItem == null)
			clientCleared = null;
		else if (fromItem.equals(clientCleared))
			fromItem = null;
		// For example, clicking ticker A sets A with clientFromItem false. Once the item's link
		// shows A, it becomes item-driven. If the item later shows B, the selection follows to B.
		if (clientActive == null) {
			clientActive = fromItem;
			clientFromItem = fromItem != null;
		} else if (clientFromItem && !clientActive.equals(fromItem)) {
			// the item's link changed: follow it
			clientActive = fromItem;
			clientFromItem = fromItem != null;
		} else if (clientActive.equals(fromItem)) // the item now carries the selected link
			clientFromItem = true;
		return clientActive;
	}

	/** The client half of clearing a link in hand: the selection ends with it. */
	public static void onClientUnlink(ItemStack item, Level level) {
		// Remember the cleared ticker before the server's unlink reaches the client; otherwise the
		// item, still showing its old link, would reselect it on the next resolve.
		clientCleared = itemTicker(item, level);
		clientActive = null;
		clientFromItem = false;
	}

	public static void resetClient() {
		clientActive = null;
		clientFromItem = false;
		clientCleared = null;
	}

	@SubscribeEvent
	public static void onTooltip(ItemTooltipEvent event) {
		if (!isLinkedItem(event.getItemStack()))
			return;
		event.getToolTip().add(mod.workling.foundation.utility.WorklingLang.translate("stock_keeper.link_tooltip").style(ChatFormatting.GOLD).component());
		event.getToolTip().add(mod.workling.foundation.utility.WorklingLang.translate("stock_keeper.link_tooltip_clear").style(ChatFormatting.GRAY).component());
	}

	/**
	 * Completes a pending link when a player places a keeper block. Validation of the
	 * ticker and the placed block happens in {@link #link}.
	 */
	@SubscribeEvent
	public static void onPlace(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getEntity() instanceof Player player))
			return;
		if (!(event.getLevel() instanceof Level level) || level.isClientSide())
			return;
		// Placements of other blocks leave the pending link in place for a later keeper placement.
		if (!isKeeperBlock(event.getPlacedBlock().getBlock()))
			return;
		CompoundTag data = player.getPersistentData();
		if (!data.contains(PENDING))
			return;
		CompoundTag tag = data.getCompoundOrEmpty(PENDING);
		data.remove(PENDING); // consume on attempt, success or not
		// Only links armed by beforePlace carry T; one from startLink has none and waits for the
		// next keeper placement. For example, armed at tick 1000 and placed at tick 1021 gives 21
		// > 20, so the link is dropped; placed at tick 1020 it still applies.
		if (tag.contains("T") && level.getGameTime() - tag.getLongOr("T", 0) > PENDING_TICKS)
			return; // armed too long ago
		// a link armed in another dimension than this placement must not reach across
		String dim = tag.getStringOr("Dim", "");
		// The placement level's game time was compared above, so the dimension must match for that
		// comparison and for the position to mean the same ticker.
		if (!dim.equals(level.dimension().identifier().toString()))
			return;
		BlockPos ticker = BlockPos.of(tag.getLongOr("Pos", 0));
		String result = link(level, ticker, event.getPos());
		status(player, result, result.equals("stock_keeper.link_done") ? ChatFormatting.GREEN : ChatFormatting.RED);
	}

	/** Stores a pending link to the ticker on the player, without expiry. */
	public static void startLink(Player player, Level level, BlockPos tickerPos) {
		CompoundTag tag = new CompoundTag();
		tag.putLong("Pos", tickerPos.asLong());
		// No T is written, so this link does not expire; it is consumed by the next keeper-block
		// placement or cleared by beforePlace.
		tag.putString("Dim", level.dimension().identifier().toString());
		player.getPersistentData().put(PENDING, tag);
	}

	/** Copies a linked block item's link, stamped with the current game time, into the
	 *  player's pending link before placing it; an unlinked item clears any pending link. */
	public static void beforePlace(Player player, ItemStack stack) {
		CompoundTag link = itemLink(stack);
		if (link != null) {
			CompoundTag pending = link.copy();
			// Game time is read from the player's current level and later compared with the
			// placement level's time.
			pending.putLong("T", player.level().getGameTime()); // lets the pending link expire
			player.getPersistentData().put(PENDING, pending);
		} else
			player.getPersistentData().remove(PENDING); // a plain item must never place linked
	}
}
