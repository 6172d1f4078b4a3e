package mod.workling.content.logistics.stockTicker;

import mod.workling.foundation.gui.menu.MenuBase;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The ticker's category editor: one ghost slot for the category's filter, then the player's inventory. */
public class StockKeeperCategoryMenu extends MenuBase<StockTickerBlockEntity> {

	private ItemStack filter = ItemStack.EMPTY;

	public StockKeeperCategoryMenu(MenuType<?> type, int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
		super(type, id, inventory, extraData);
	}

	public StockKeeperCategoryMenu(MenuType<?> type, int id, Inventory inventory, StockTickerBlockEntity ticker) {
		super(type, id, inventory, ticker);
	}

	@Override
	protected StockTickerBlockEntity createOnClient(RegistryFriendlyByteBuf extraData) {
		BlockPos pos = extraData.readBlockPos();
		Level level = Minecraft.getInstance().level;
		return level != null && level.getBlockEntity(pos) instanceof StockTickerBlockEntity ticker ? ticker : null;
	}

	@Override
	protected void initAndReadInventory(StockTickerBlockEntity ticker) {}

	@Override
	protected void addSlots() {
		// The ghost slot shows a copy of one item; taking it never takes the item from anyone.
		addSlot(new Slot(new Container() {
			@Override
			public int getContainerSize() {
				return 1;
			}

			@Override
			public ItemStack getItem(int slot) {
				return filter;
			}

			@Override
			public void setItem(int slot, ItemStack stack) {
				filter = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
			}
		}, 0, 8, 20));
		addPlayerSlots(8, 84);
	}

	/** A click on the ghost slot sets it to a copy of the carried item, or clears it; the carried stack stays whole. */
	@Override
	public void clicked(int slotId, int button, ContainerInput input, Player player) {
		if (slotId == 0) {
			getSlot(0).set(getCarried());
			return;
		}
		super.clicked(slotId, button, input, player);
	}

	/** Closing the editor adds its filter as a category of the ticker. */
	@Override
	protected void saveData(StockTickerBlockEntity ticker) {
		if (ticker != null && !filter.isEmpty())
			ticker.addCategory(filter);
	}

	@Override
	public boolean stillValid(Player player) {
		return contentHolder != null && contentHolder.getLevel() != null
			&& contentHolder.getLevel().getBlockEntity(contentHolder.getBlockPos()) == contentHolder;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}
}
