/*
 * Builds one menu slot per gear container index, 26 in all (2 fixed slots plus 24 content slots),
 * each backed by the player's PlayerGear container. Placement goes through fits, and every change
 * made through a slot ends in setChanged, which writes the contents back into the worn backpack.
 */
package mod.workling.content.equipment.backpack;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllItems;
import mod.workling.content.equipment.jetpack.Jetpack;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The player's gear slots as menu slots, added after the inventory menu's own. */
public final class GearSlots {
	private GearSlots() {}

	public static List<Slot> slots(Player player) {
		List<Slot> slots = new ArrayList<>();
		for (int i = 0; i < PlayerGear.CONTENTS + PlayerGear.CONTENT_SLOTS; i++)
			slots.add(new GearSlot(player, i));
		return slots;
	}

	/** Goggles in slot 0, a backpack in slot 1, jetpack parts in theirs, and the worn backpack's storage in the rest. */
	public static boolean fits(Player player, int slot, ItemStack stack) {
		if (slot == PlayerGear.GOGGLES)
			return AllItems.GOGGLES.isIn(stack);
		if (slot == PlayerGear.BACK)
			return stack.getItem() instanceof PlayerBackpackItem;
		if (slot == Jetpack.ENGINE_SLOT || slot == Jetpack.TANK_SLOT)
			return Jetpack.isJetpackSlot(player, slot) && Jetpack.fitsSlot(slot, stack);
		// The remaining slots accept any item, but only within the backpack's capacity. With
		// capacity 12, container slots 2 to 13 fit and 14 onward refuse; without a backpack the
		// capacity is 0 and none fit.
		return slot - PlayerGear.CONTENTS < PlayerGear.capacity(player);
	}

	private static class GearSlot extends Slot {
		private final Player player;

		GearSlot(Player player, int slot) {
			super(PlayerGear.container(player), slot, 0, 0);
			this.player = player;
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return fits(player, getContainerSlot(), stack);
		}

		@Override
		public int getMaxStackSize() {
			// The goggles and back slots hold a single item.
			return getContainerSlot() < PlayerGear.CONTENTS ? 1 : super.getMaxStackSize();
		}

		@Override
		public void set(ItemStack stack) {
			super.set(stack);
			setChanged();
		}

		@Override
		public void setChanged() {
			super.setChanged();
			PlayerGear.changed(player);
		}
	}
}
