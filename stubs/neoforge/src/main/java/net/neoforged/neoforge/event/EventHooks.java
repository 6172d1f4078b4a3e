// Stand-in for the loader's hooks into the game's rules.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class EventHooks {
	/** Whether the player gets drops from breaking the block: always, unless the block needs a tool. */
	public static boolean doPlayerHarvestCheck(Player player, BlockState state, BlockGetter level, BlockPos pos) {
		return !state.requiresCorrectToolForDrops();
	}
}
