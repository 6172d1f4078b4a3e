/*
 * The stock ticker block: an empty-hand click on the server opens StockKeeperCategoryMenu for its
 * block entity. StockTickerInteractionHandler also goes through open when a keeper is clicked. The
 * ticker's position travels with the menu so the client menu can find the same entity.
 */
package mod.workling.content.logistics.stockTicker;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllMenuTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The stock ticker block; clicking it opens its category editor. */
public class StockTickerBlock extends Block implements IBE<StockTickerBlockEntity> {

	public StockTickerBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client opens nothing but still returns SUCCESS, so the hand swings. SUCCESS is also
		// returned when no ticker entity is found.
		if (!level.isClientSide() && level.getBlockEntity(pos) instanceof StockTickerBlockEntity ticker)
			open(ticker, player);
		return InteractionResult.SUCCESS;
	}

	/** The menu a click on the ticker opens. */
	public static MenuProvider clickMenu(StockTickerBlockEntity ticker, Player player) {
		// The menu wraps the server's ticker entity directly; the client builds its own from the
		// position sent in open.
		return new SimpleMenuProvider((id, inv, p) -> new StockKeeperCategoryMenu(AllMenuTypes.STOCK_KEEPER_CATEGORY.get(), id, inv, ticker),
			Component.translatable("block.workling.stock_ticker"));
	}

	static void open(StockTickerBlockEntity ticker, Player player) {
		// Only a ServerPlayer can open a menu; the written position is what
		// StockKeeperCategoryMenu.createOnClient reads back with readBlockPos.
		if (player instanceof ServerPlayer sp)
			sp.openMenu(clickMenu(ticker, player), buf -> buf.writeBlockPos(ticker.getBlockPos()));
	}

	@Override
	public Class<StockTickerBlockEntity> getBlockEntityClass() {
		return StockTickerBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends StockTickerBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.STOCK_TICKER.get();
	}
}
