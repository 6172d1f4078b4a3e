// Stand-in for the client's connection: the online players it knows by id, and, as client and server run in one
// process here, the server's end of the connection.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
	public final Map<UUID, PlayerInfo> players = new HashMap<>();
	/** The server's end of this connection: it serves the server player this client plays as. */
	public net.minecraft.server.network.ServerGamePacketListenerImpl server;

	public PlayerInfo getPlayerInfo(UUID id) {
		return id == null ? null : players.get(id);
	}
}
