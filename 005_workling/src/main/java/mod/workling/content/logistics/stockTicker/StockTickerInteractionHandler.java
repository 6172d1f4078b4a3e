package mod.workling.content.logistics.stockTicker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Clicking a stock keeper: the ticker it serves opens for the player. */
public final class StockTickerInteractionHandler {
	private StockTickerInteractionHandler() {}

	/** Opens the ticker through any keeper it has; false when the ticker is gone or no keeper serves it. */
	public static boolean interactWithLogisticsManagerAt(Player player, Level level, BlockPos tickerPos) {
		return interactWithLogisticsManagerAt(player, level, tickerPos, null);
	}

	/** Opens the ticker through the keeper at openedAt, or else any keeper it has. */
	public static boolean interactWithLogisticsManagerAt(Player player, Level level, BlockPos tickerPos, @Nullable BlockPos openedAt) {
		if (!(level.getBlockEntity(tickerPos) instanceof StockTickerBlockEntity ticker))
			return false;
		if (StockKeeperLinks.pickKeeper(level, ticker, openedAt) == null)
			return false;
		if (!level.isClientSide())
			StockTickerBlock.open(ticker, player);
		return true;
	}

	/** The ticker a seated keeper serves, or null when the entity sits on no linked seat. */
	public static @Nullable BlockPos getStockTickerPosition(Entity keeper) {
		BlockPos seat = StockKeeperLinks.seatOf(keeper);
		if (seat == null)
			return null;
		StockTickerBlockEntity ticker = StockKeeperLinks.tickerForKeeper(keeper.level(), seat, true);
		return ticker == null ? null : ticker.getBlockPos();
	}
}
