// Stand-in for the game's custom network payload: data a mod sends between client and server, known by its type.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	/** A payload's id on the network. */
	record Type<T extends CustomPacketPayload>(net.minecraft.resources.Identifier id) {
	}
}
