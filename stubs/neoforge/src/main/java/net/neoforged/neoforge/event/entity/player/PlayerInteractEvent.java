// Stand-in for the loader's events of a player clicking with a hand, posted on the game bus before the game acts.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
	private final InteractionHand hand;
	private final BlockPos pos;

	protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
		super(player);
		this.hand = hand;
		this.pos = pos;
	}

	public Level getLevel() {
		return getEntity().level();
	}

	public BlockPos getPos() {
		return pos;
	}

	public ItemStack getItemStack() {
		return getEntity().getItemInHand(hand);
	}

	/** A click that the game answers with a result; a listener that cancels it gives the result. */
	public abstract static class WithResult extends PlayerInteractEvent implements ICancellableEvent {
		private InteractionResult cancellationResult = InteractionResult.PASS;

		protected WithResult(Player player, InteractionHand hand, BlockPos pos) {
			super(player, hand, pos);
		}

		public InteractionResult getCancellationResult() {
			return cancellationResult;
		}

		public void setCancellationResult(InteractionResult result) {
			cancellationResult = result;
		}
	}

	/**
	 * Carries no hit result and no use-block or use-item choices, unlike NeoForge's event, where
	 * listeners can set both.
	 */
	public static class RightClickBlock extends WithResult {
		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
			super(player, hand, pos);
		}
	}

	public static class RightClickItem extends WithResult {
		public RightClickItem(Player player, InteractionHand hand) {
			super(player, hand, player.blockPosition());
		}
	}

	public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		private final Action action;

		/**
		 * Takes no clicked face, unlike NeoForge's event, which also carries the face of the block
		 * that was hit.
		 */
		public LeftClickBlock(Player player, BlockPos pos, Action action) {
			super(player, InteractionHand.MAIN_HAND, pos);
			this.action = action;
		}

		public Action getAction() {
			return action;
		}

		public enum Action {
			START, STOP, ABORT, CLIENT_HOLD
		}
	}
}
