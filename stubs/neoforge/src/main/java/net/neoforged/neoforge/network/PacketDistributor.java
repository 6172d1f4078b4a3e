// Stand-in for the loader's packet sender. Client and server run in one process here, so a payload is written with
// its type's codec, read back, and handed to the handler registered for its type on the receiving side.
package net.neoforged.neoforge.network;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	private PacketDistributor() {
	}

	/** Handled by the server as sent by the server player of the client's connection; a client not connected sends nothing. */
	public static void sendToServer(CustomPacketPayload payload) {
		var connection = Minecraft.getInstance().getConnection();
		if (connection != null)
			deliver(PayloadRegistrar.TO_SERVER, payload, connection.server.player);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
	}

	public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
		deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
	}

	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Handler<?>> receiver, T payload, Player player) {
		var handler = (PayloadRegistrar.Handler<T>) receiver.get(payload.type());
		if (handler == null)
			throw new UnsupportedOperationException("Payload " + payload.type().id() + " has no handler registered on the receiving side");
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
		handler.codec().encode(buffer, payload);
		handler.handler().handle(handler.codec().decode(buffer), () -> player);
	}
}
