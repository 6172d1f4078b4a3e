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

	public void broadcastSystemMessage(Component message, boolean overlay) {
		broadcast.add(message);
	}
}
