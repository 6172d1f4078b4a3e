// Stand-in for the game's numbered level events sent to clients.
package net.minecraft.world.level.block;

public final class LevelEvent {
	public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
