// Stand-in for the game's server side of a player's connection: its player and the flight-kick counter.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
	/** The player this connection serves. */
	public net.minecraft.server.level.ServerPlayer player;
	/** Ticks the player has spent off the ground without flying; too many gets the player kicked. */
	public int aboveGroundTickCount;
}
