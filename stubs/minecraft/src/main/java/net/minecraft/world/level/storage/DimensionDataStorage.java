// Stand-in for the game's saved data of a level, kept in memory by id.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
	private final MinecraftServer server;
	private final Map<Identifier, SavedData> data = new HashMap<>();

	public DimensionDataStorage(MinecraftServer server) {
		this.server = server;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		// A missing id gets a fresh instance; the game would first load one from disk.
		return (T) data.computeIfAbsent(type.id(), id -> type.constructor().apply(server));
	}
}
