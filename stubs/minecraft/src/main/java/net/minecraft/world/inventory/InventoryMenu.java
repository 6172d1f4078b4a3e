// Stand-in for the game's menu of the player's own inventory: 0 craft result, 1-4 craft grid, 5-8 armour (head first), 9-35 main, 36-44 hotbar, 45 offhand. The 2x2 grid holds items but crafts nothing here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
	public static final int INV_SLOT_START = 9, INV_SLOT_END = 36, USE_ROW_SLOT_START = 36, USE_ROW_SLOT_END = 45;
	private static final EquipmentSlot[] WORN = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.OFFHAND};

	public InventoryMenu(Inventory inventory, boolean active, Player owner) {
		super(null, 0);
		SimpleContainer craft = new SimpleContainer(5);
		// Slot 0 is a plain slot here, so items can go into the result; the game's result slot
		// refuses them.
		for (int i = 0; i < 5; i++)
			addSlot(new Slot(craft, i, 0, 0));
		Container worn = new Container() {
			@Override
			public int getContainerSize() {
				return WORN.length;
			}

			@Override
			public ItemStack getItem(int slot) {
				return owner.getItemBySlot(WORN[slot]);
			}

			@Override
			public void setItem(int slot, ItemStack stack) {
				owner.setItemSlot(WORN[slot], stack);
			}
		};
		// These armour slots take any item in any number; the game's take only fitting gear, one
		// at a time.
		for (int i = 0; i < 4; i++)
			addSlot(new Slot(worn, i, 8, 8 + i * 18));
		for (int i = 9; i < 36; i++)
			addSlot(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
		for (int i = 0; i < 9; i++)
			addSlot(new Slot(inventory, i, 8 + i * 18, 142));
		addSlot(new Slot(worn, 4, 77, 62));
	}

	/** Shift-click: the main rows and the hotbar trade places; anything else goes to them. */
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;
		ItemStack stack = slot.getItem(), before = stack.copy();
		// Never sends gear to the armour or offhand slots, unlike the game's shift-click.
		boolean moved = index >= INV_SLOT_START && index < INV_SLOT_END ? moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false)
			: index >= USE_ROW_SLOT_START && index < USE_ROW_SLOT_END ? moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false)
			: moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
		if (!moved)
			return ItemStack.EMPTY;
		slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
		return before;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}
}
