// Stand-in for the game's list of players on the server; messages broadcast to all are kept.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class PlayerList {
	private final List<Player> players = new ArrayList<>();
	/** System messages broadcast to every player, newest last. */
	public final List<Component> broadcast = new ArrayList<>();

	public List<Player> getPlayers() {
		return players;
	}

	private final java.util.Map<java.util.UUID, net.minecraft.server.level.ServerPlayer> playersByUUID = new java.util.HashMap<>();

	public java.util.Map<java.util.UUID, net.minecraft.server.level.ServerPlayer> getPlayersByUUID() {
		return playersByUUID;
	}

	public net.minecraft.server.level.ServerPlayer getPlayer(java.util.UUID id) {
		if (playersByUUID.containsKey(id))
			return playersByUUID.get(id);
		for (Player player : players)
			if (player instanceof net.minecraft.server.level.ServerPlayer sp && sp.getUUID().equals(id))
				return sp;
		return null;
	}

	public void broadcastSystemMessage(Component message, boolean overlay) {
		broadcast.add(message);
	}
}
