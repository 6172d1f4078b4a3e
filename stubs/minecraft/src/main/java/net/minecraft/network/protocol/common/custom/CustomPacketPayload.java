// Stand-in for the game's custom network payload: data a mod sends between client and server.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
