// Stand-in for the game's server level: the level on the server, with its particles kept as a record.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
	private final MinecraftServer server;
	/** Particles sent, newest last: the type and the count. */
	public final List<String> sentParticles = new ArrayList<>();

	private final ServerChunkCache chunkSource = new ServerChunkCache(this);

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
		server.addLevel(this);
	}

	private final java.util.Set<Long> forcedChunks = new java.util.HashSet<>();

	/** Whether the call changed the chunk's forced state. */
	public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
		long key = (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
		return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
	}

	private final net.minecraft.world.clock.ServerClockManager clockManager = new net.minecraft.world.clock.ServerClockManager(this);

	public net.minecraft.world.clock.ServerClockManager clockManager() {
		return clockManager;
	}

	private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();

	public net.minecraft.world.level.border.WorldBorder getWorldBorder() {
		return worldBorder;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
		return server.dataStorage();
	}

	/** Every chunk of this in-memory level ticks. */
	public boolean shouldTickBlocksAt(net.minecraft.core.BlockPos pos) {
		return true;
	}

	public boolean isPositionEntityTicking(net.minecraft.core.BlockPos pos) {
		return true;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public <T> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		sentParticles.add(type + " x" + count);
		return count;
	}
}
