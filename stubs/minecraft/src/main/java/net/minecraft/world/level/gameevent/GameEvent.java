// Stand-in for the game's events that listeners in a level can hear.
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
	public static final GameEvent BLOCK_OPEN = new GameEvent("block_open");
	public static final GameEvent BLOCK_CLOSE = new GameEvent("block_close");
	public static final GameEvent FLUID_PICKUP = new GameEvent("fluid_pickup");
	public static final GameEvent f_157796_ = BLOCK_OPEN;
	public static final GameEvent f_157793_ = BLOCK_CLOSE;
}
