// Stand-in for the game's server side of a player's connection: only the flight-kick counter is kept.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
	/** Ticks the player has spent off the ground without flying; too many gets the player kicked. */
	public int aboveGroundTickCount;
}
