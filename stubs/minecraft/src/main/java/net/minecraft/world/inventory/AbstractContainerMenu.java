// Stand-in for the game's container menu: its type, id and slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	private final MenuType<?> menuType;
	public final int containerId;
	public final List<Slot> slots = new ArrayList<>();

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		return menuType;
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	/** Comparator output of a container: 0 when empty, else 1 to 15 by how full its slots are. */
	public static int getRedstoneSignalFromContainer(net.minecraft.world.Container container) {
		if (container == null)
			return 0;
		float fill = 0;
		boolean any = false;
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.getItem(i);
			if (!stack.isEmpty()) {
				fill += (float) stack.getCount() / stack.getMaxStackSize();
				any = true;
			}
		}
		return any ? (int) Math.floor(fill / container.getContainerSize() * 14) + 1 : 0;
	}

	private ItemStack carried = ItemStack.EMPTY;
	private final List<ContainerData> dataSlots = new ArrayList<>();

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		carried = stack;
	}

	protected void addDataSlots(ContainerData data) {
		dataSlots.add(data);
	}

	/** A button of the screen pressed; false when the menu has no such button. */
	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	public boolean canDragTo(Slot slot) {
		return true;
	}

	public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
		return true;
	}

	/** A click on a slot: PICKUP swaps or merges the carried stack with the slot, QUICK_MOVE shift-moves it. */
	public void clicked(int slotId, int button, ContainerInput input, Player player) {
		if (slotId < 0 || slotId >= slots.size())
			return;
		Slot slot = slots.get(slotId);
		if (input == ContainerInput.QUICK_MOVE) {
			quickMoveStack(player, slotId);
			return;
		}
		if (input != ContainerInput.PICKUP)
			return;
		ItemStack inSlot = slot.getItem();
		if (carried.isEmpty()) {
			if (!inSlot.isEmpty() && slot.mayPickup(player))
				carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
		} else if (slot.mayPlace(carried)) {
			if (inSlot.isEmpty()) {
				int moved = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
				slot.setByPlayer(carried.split(moved));
			} else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
				int moved = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount());
				if (moved > 0) {
					inSlot.grow(moved);
					carried.shrink(moved);
					slot.setChanged();
				}
			} else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
				slot.setByPlayer(carried);
				carried = inSlot;
			}
		}
		if (carried.isEmpty())
			carried = ItemStack.EMPTY;
	}

	/** Moves the stack into the slots from start to end (backwards when reverse), merging first; true when anything moved. */
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
			for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
				Slot slot = slots.get(reverse ? end - 1 - k : start + k);
				ItemStack here = slot.getItem();
				if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
					int n = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
					if (n > 0) {
						here.grow(n);
						stack.shrink(n);
						slot.setChanged();
						moved = true;
					}
				} else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
					slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
					moved = true;
				}
			}
		return moved;
	}

	public abstract boolean stillValid(Player player);

	public abstract ItemStack quickMoveStack(Player player, int index);

	/** Called when the player closes the menu. */
	public void removed(Player player) {
	}
}
