// Stand-in for the game's player on the server, with its connection (null for a player made without one).
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
	public ServerGamePacketListenerImpl connection;
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

	public ServerPlayer(Level level) {
		super(level);
	}

	/** System messages sent to this player, newest last. */
	public final java.util.List<net.minecraft.network.chat.Component> systemMessages = new java.util.ArrayList<>();

	public void sendSystemMessage(net.minecraft.network.chat.Component message) {
		systemMessages.add(message);
	}

	private final net.minecraft.server.PlayerAdvancements advancements = new net.minecraft.server.PlayerAdvancements();

	public net.minecraft.server.PlayerAdvancements getAdvancements() {
		return advancements;
	}

	private int containerCounter;

	/** Opens the provider's menu; the extra data would go to the client, which is not modelled, so it is written and dropped. */
	public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraData) {
		if (containerMenu != null)
			containerMenu.removed(this);
		containerCounter = containerCounter % 100 + 1;
		containerMenu = provider.createMenu(containerCounter, getInventory(), this);
		if (containerMenu == null)
			return java.util.OptionalInt.empty();
		extraData.accept(new net.minecraft.network.RegistryFriendlyByteBuf());
		return java.util.OptionalInt.of(containerCounter);
	}
}
