package mod.workling.foundation.gui.menu;

import mod.workling.Workling;
import mod.workling.content.logistics.stockTicker.StockKeeperCategoryMenu;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** A ghost item set from a screen: the item goes into the given slot of the open menu, if that is a ghost slot. */
public record GhostItemSubmitPacket(ItemStack item, int slot) implements CustomPacketPayload {
	public static final Type<GhostItemSubmitPacket> TYPE = new Type<>(Workling.asResource("ghost_item_submit"));
	public static final StreamCodec<RegistryFriendlyByteBuf, GhostItemSubmitPacket> STREAM_CODEC = StreamCodec.composite(
		ItemStack.OPTIONAL_STREAM_CODEC, GhostItemSubmitPacket::item, ByteBufCodecs.INT, GhostItemSubmitPacket::slot, GhostItemSubmitPacket::new);

	@Override
	public Type<GhostItemSubmitPacket> type() {
		return TYPE;
	}

	public void handle(ServerPlayer player) {
		// The one ghost slot is the stock keeper category menu's filter slot, its first; real
		// slots, the player's or a storage's, are never set from a screen.
		if (player.containerMenu instanceof StockKeeperCategoryMenu menu && slot == 0)
			menu.getSlot(slot).set(item);
	}
}
