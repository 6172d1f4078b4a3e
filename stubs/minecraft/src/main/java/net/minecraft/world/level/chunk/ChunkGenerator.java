// Stand-in for the game's chunk generator; the in-memory level generates no terrain, so it only is handed to features.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
