/*
 * Carries the client's jump and sneak keys to the server and applies jetpack thrust to the local
 * player each client tick. The client tick builds a packet from the two keys and sends it only
 * when it differs from the last one sent. On the server, handle passes the pair to
 * Jetpack.setInput. The same keys feed Jetpack.mode and Jetpack.velocity on the client, so the
 * player's own motion follows the rockets without waiting for the server.
 */
package mod.workling.content.equipment.jetpack;

import mod.workling.Workling;
import net.createmod.catnip.api.network.NetworkHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** The jetpack keys a client holds, sent to the server whenever they change. */
public record JetpackInputPacket(boolean jumping, boolean sneaking) implements CustomPacketPayload {
	public static final Type<JetpackInputPacket> TYPE = new Type<>(Workling.asResource("jetpack_input"));
	/**
	 * Writes jumping then sneaking as two booleans, and reads them back in that order into the
	 * record constructor.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, JetpackInputPacket> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.BOOL, JetpackInputPacket::jumping, ByteBufCodecs.BOOL, JetpackInputPacket::sneaking, JetpackInputPacket::new);

	@Override
	public Type<JetpackInputPacket> type() {
		return TYPE;
	}

	/**
	 * Hands the sender's keys to the jetpack logic; the packet itself keeps no state.
	 */
	public void handle(ServerPlayer sender) {
		Jetpack.setInput(sender, jumping, sneaking);
	}

	@EventBusSubscriber(Dist.CLIENT)
	public static final class Client {
		/**
		 * Null until the first tick with a player, so that tick always sends. Record equality
		 * compares both booleans.
		 */
		private static JetpackInputPacket last;

		@SubscribeEvent
		public static void onClientTick(ClientTickEvent.Post event) {
			Minecraft mc = Minecraft.getInstance();
			if (mc.player == null)
				return;
			var keys = new JetpackInputPacket(mc.options.keyJump.isDown(), mc.options.keyShift.isDown());
			if (!keys.equals(last)) {
				last = keys;
				NetworkHelper.INSTANCE.sendToServer(keys);
			}
			// the client moves its own player: the rockets steer it while they fire
			JetpackEngine engine = Jetpack.engine(mc.player);
			Jetpack.Mode mode = Jetpack.mode(mc.player, keys.jumping(), keys.sneaking());
			// With no engine, or with the mode OFF, the player's motion is left untouched.
			if (engine != null && mode != Jetpack.Mode.OFF) {
				double height = Jetpack.heightAboveGround(mc.player.level(), mc.player.position(), engine.maxHeight + 1);
				mc.player.setDeltaMovement(Jetpack.velocity(mode, engine, mc.player.getDeltaMovement(), mc.player.getYHeadRot(),
					mc.player.xxa, mc.player.zza, height, false, mc.player.tickCount, false));
			}
		}
	}
}
