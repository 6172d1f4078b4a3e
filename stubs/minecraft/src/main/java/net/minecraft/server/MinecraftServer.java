// Stand-in for the game's server: its player list and its levels.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final PlayerList playerList = new PlayerList();
	private final java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, net.minecraft.server.level.ServerLevel> levels = new java.util.LinkedHashMap<>();
	private final net.minecraft.world.level.storage.DimensionDataStorage dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(this);

	/** A new level of this server is kept by its dimension; the first of a dimension stays. */
	public void addLevel(net.minecraft.server.level.ServerLevel level) {
		levels.putIfAbsent(level.dimension(), level);
	}

	public net.minecraft.server.level.ServerLevel getLevel(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
		return levels.get(dimension);
	}

	public net.minecraft.server.level.ServerLevel overworld() {
		return levels.get(net.minecraft.world.level.Level.OVERWORLD);
	}

	/** The saved data of the server, kept with the overworld. */
	public net.minecraft.world.level.storage.DimensionDataStorage dataStorage() {
		return dataStorage;
	}
	private int tickCount;

	/** A stand-in server runs from the moment it is made. */
	public boolean isRunning() {
		return true;
	}

	private final ServerAdvancementManager advancements = new ServerAdvancementManager();

	public ServerAdvancementManager getAdvancements() {
		return advancements;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	/** One server tick: the tick events around the ticks of every level. */
	public void tickServer() {
		tickCount++;
		LoaderHooks.serverTick.accept(this, false);
		for (net.minecraft.server.level.ServerLevel level : java.util.List.copyOf(levels.values()))
			level.tick();
		LoaderHooks.serverTick.accept(this, true);
	}
}
