// Stand-in for the loader's events about a player, posted on the game bus.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
	private final Player player;

	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}

	public static class PlayerLoggedInEvent extends PlayerEvent {
		public PlayerLoggedInEvent(Player player) {
			super(player);
		}
	}

	public static class PlayerLoggedOutEvent extends PlayerEvent {
		public PlayerLoggedOutEvent(Player player) {
			super(player);
		}
	}

	/**
	 * Takes only the player, unlike NeoForge's event, which also tells whether the respawn follows
	 * conquering the End.
	 */
	public static class PlayerRespawnEvent extends PlayerEvent {
		public PlayerRespawnEvent(Player player) {
			super(player);
		}
	}

	/**
	 * Takes only the player, unlike NeoForge's event, which also carries the dimension left and
	 * the dimension entered.
	 */
	public static class PlayerChangedDimensionEvent extends PlayerEvent {
		public PlayerChangedDimensionEvent(Player player) {
			super(player);
		}
	}

	/** Posted while a player breaks a block: the speed can be changed, or the breaking cancelled. */
	public static class BreakSpeed extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
		private final net.minecraft.world.level.block.state.BlockState state;
		private final float originalSpeed;
		private float newSpeed;
		private final java.util.Optional<net.minecraft.core.BlockPos> position;

		public BreakSpeed(Player player, net.minecraft.world.level.block.state.BlockState state, float originalSpeed, net.minecraft.core.BlockPos pos) {
			super(player);
			this.state = state;
			this.originalSpeed = this.newSpeed = originalSpeed;
			this.position = java.util.Optional.ofNullable(pos);
		}

		public net.minecraft.world.level.block.state.BlockState getState() {
			return state;
		}

		public float getOriginalSpeed() {
			return originalSpeed;
		}

		public float getNewSpeed() {
			return newSpeed;
		}

		public void setNewSpeed(float newSpeed) {
			this.newSpeed = newSpeed;
		}

		public java.util.Optional<net.minecraft.core.BlockPos> getPosition() {
			return position;
		}
	}
}
