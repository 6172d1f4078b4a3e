// Stand-in for catnip's network helper: each payload goes out through the loader's PacketDistributor, and is
// recorded with where it went.
package net.createmod.catnip.api.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Records come before sends, so a payload whose send throws stays listed; INSTANCE's callers share
 * one list.
 */
public class NetworkHelper {
	public static final NetworkHelper INSTANCE = new NetworkHelper();

	public record Sent(String target, Object to, CustomPacketPayload payload) {
	}

	public final List<Sent> sent = new ArrayList<>();

	public void sendToServer(CustomPacketPayload payload) {
		sent.add(new Sent("server", null, payload));
		PacketDistributor.sendToServer(payload);
	}

	public void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
		sent.add(new Sent("player", player, payload));
		PacketDistributor.sendToPlayer(player, payload);
	}

	public void sendToClientsTrackingEntity(Entity entity, CustomPacketPayload payload) {
		sent.add(new Sent("tracking", entity, payload));
		PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
	}
}
