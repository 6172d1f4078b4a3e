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

	/** The server's simulation distance in chunks; unbounded by default, so every chunk ticks. */
	public int simulationDistance = Integer.MAX_VALUE;

	/** A chunk ticks while it is forced or a player of this level is within the simulation distance of it. */
	public boolean shouldTickBlocksAt(net.minecraft.core.BlockPos pos) {
		net.minecraft.world.level.ChunkPos chunk = net.minecraft.world.level.ChunkPos.containing(pos);
		if (simulationDistance == Integer.MAX_VALUE || forcedChunks.contains((long) chunk.x() & 0xFFFFFFFFL | ((long) chunk.z() & 0xFFFFFFFFL) << 32))
			return true;
		for (net.minecraft.world.entity.player.Player player : server.getPlayerList().getPlayers()) {
			net.minecraft.world.level.ChunkPos at = net.minecraft.world.level.ChunkPos.containing(player.blockPosition());
			if (player.level() == this && Math.max(Math.abs(at.x() - chunk.x()), Math.abs(at.z() - chunk.z())) <= simulationDistance)
				return true;
		}
		return false;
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
