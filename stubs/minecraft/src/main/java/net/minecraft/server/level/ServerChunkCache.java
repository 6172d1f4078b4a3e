// Stand-in for the game's chunk source of a server level: the tickets held on chunks, with the game time they end.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
	private final ServerLevel level;
	public final Map<ChunkPos, Long> tickets = new HashMap<>();

	private final net.minecraft.world.level.chunk.ChunkGenerator generator = new net.minecraft.world.level.chunk.ChunkGenerator();

	public net.minecraft.world.level.chunk.ChunkGenerator getGenerator() {
		return generator;
	}

	public ServerChunkCache(ServerLevel level) {
		this.level = level;
	}

	public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
		for (int dx = -radius; dx <= radius; dx++)
			for (int dz = -radius; dz <= radius; dz++)
				tickets.put(new ChunkPos(pos.x() + dx, pos.z() + dz), level.getGameTime() + type.timeout());
	}
}
