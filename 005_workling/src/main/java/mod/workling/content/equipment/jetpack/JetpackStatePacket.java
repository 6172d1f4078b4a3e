package mod.workling.content.equipment.jetpack;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Tells clients which engine a player's jetpack is firing: its ordinal, or -1 for none. */
public record JetpackStatePacket(int entityId, int engine) implements CustomPacketPayload {
}
