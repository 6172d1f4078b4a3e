package mod.workling.foundation.gui.menu;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A ghost item set from a screen: the item goes into the given slot of the open menu, if that is one of the menu's own slots. */
public record GhostItemSubmitPacket(ItemStack item, int slot) implements CustomPacketPayload {

	public void handle(ServerPlayer player) {
		var menu = player.containerMenu;
		if (menu == null || slot < 0 || slot >= menu.slots.size())
			return;
		// The player's own slots are real items, never ghosts.
		Slot target = menu.getSlot(slot);
		if (!(target.container instanceof Inventory))
			target.set(item);
	}
}
