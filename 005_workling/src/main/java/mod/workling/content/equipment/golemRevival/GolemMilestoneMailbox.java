/*
 * Keeps, for each running server, a list of milestone names waiting for each player UUID. queue
 * adds names to that list, and on login the server's box is fetched with get. deliver then hands
 * each waiting name to GolemMilestones.player and forgets the list.
 */
package mod.workling.content.equipment.golemRevival;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Milestones earned while the owner was offline, handed out when the owner next logs in. */
@EventBusSubscriber
public final class GolemMilestoneMailbox {
	/**
	 * Weak keys let a server's box be dropped once nothing else holds that server.
	 */
	private static final Map<MinecraftServer, GolemMilestoneMailbox> BOXES = new WeakHashMap<>();

	private final Map<UUID, List<String>> waiting = new HashMap<>();

	public static synchronized GolemMilestoneMailbox get(MinecraftServer server) {
		return BOXES.computeIfAbsent(server, s -> new GolemMilestoneMailbox());
	}

	public synchronized void queue(UUID owner, String milestone) {
		List<String> list = waiting.computeIfAbsent(owner, id -> new ArrayList<>());
		// Duplicates are skipped, so queuing "first_revival" twice for one owner keeps a single
		// entry.
		if (!list.contains(milestone)) list.add(milestone);
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && player.level().getServer() != null)
			get(player.level().getServer()).deliver(player);
	}

	/** Awards everything waiting for the player. */
	public void deliver(ServerPlayer player) {
		List<String> list;
		synchronized (this) {
			// The list is removed under the lock but awarded outside it, so a second deliver for
			// the same player finds nothing to award twice.
			list = waiting.remove(player.getUUID());
		}
		if (list != null) for (String milestone : list) GolemMilestones.player(player, milestone);
	}
}
