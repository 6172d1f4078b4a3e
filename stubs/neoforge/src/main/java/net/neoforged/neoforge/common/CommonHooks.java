// Stand-in for the loader's hooks into the game: a left click on a block, posted on the game bus.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class CommonHooks {
	private CommonHooks() {
	}

	/** Posts the click; a listener that cancels it stops the block from being broken. */
	public static PlayerInteractEvent.LeftClickBlock onLeftClickBlock(Player player, BlockPos pos, Direction face, ServerboundPlayerActionPacket.Action action) {
		PlayerInteractEvent.LeftClickBlock.Action kind = switch (action) {
			case START_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.START;
			case STOP_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.STOP;
			case ABORT_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.ABORT;
		};
		return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, kind));
	}
}
