/*
 * Server-to-client payload of two ints, registered under the mod's jetpack_state id.
 */
package mod.workling.content.equipment.jetpack;

import mod.workling.Workling;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Tells clients which engine a player's jetpack is firing: its ordinal, or -1 for none. */
public record JetpackStatePacket(int entityId, int engine) implements CustomPacketPayload {
	public static final Type<JetpackStatePacket> TYPE = new Type<>(Workling.asResource("jetpack_state"));
	/**
	 * Writes entityId then engine as plain ints, so the -1 value for no engine arrives unchanged.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, JetpackStatePacket> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.INT, JetpackStatePacket::entityId, ByteBufCodecs.INT, JetpackStatePacket::engine, JetpackStatePacket::new);

	@Override
	public Type<JetpackStatePacket> type() {
		return TYPE;
	}
}
