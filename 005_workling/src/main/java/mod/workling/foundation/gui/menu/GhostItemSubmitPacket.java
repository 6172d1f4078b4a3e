package mod.workling.foundation.gui.menu;

import mod.workling.Workling;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A ghost item set from a screen: the item goes into the given slot of the open menu, if that is one of the menu's own slots. */
public record GhostItemSubmitPacket(ItemStack item, int slot) implements CustomPacketPayload {
	public static final Type<GhostItemSubmitPacket> TYPE = new Type<>(Workling.asResource("ghost_item_submit"));
	public static final StreamCodec<RegistryFriendlyByteBuf, GhostItemSubmitPacket> STREAM_CODEC = StreamCodec.composite(
		ItemStack.OPTIONAL_STREAM_CODEC, GhostItemSubmitPacket::item, ByteBufCodecs.INT, GhostItemSubmitPacket::slot, GhostItemSubmitPacket::new);

	@Override
	public Type<GhostItemSubmitPacket> type() {
		return TYPE;
	}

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
