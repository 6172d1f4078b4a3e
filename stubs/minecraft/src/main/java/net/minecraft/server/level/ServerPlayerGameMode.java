// Stand-in for the game's handling of a server player's clicks: the loader hears of each first, then the block and the item act.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.LoaderHooks;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
	/** Uses the held item in the air. */
	public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		InteractionResult cancelled = LoaderHooks.rightClickItem.post(player, hand, null);
		if (cancelled != null)
			return cancelled;
		return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
	}

	/** Uses the held item on a block: the block answers first (not to a sneaking player with an item); when it passes, the item is used on it. */
	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		InteractionResult cancelled = LoaderHooks.rightClickBlock.post(player, hand, hit.getBlockPos());
		if (cancelled != null)
			return cancelled;
		// a sneaking player holding an item skips the block and uses the item
		InteractionResult result = player.isShiftKeyDown() && !stack.isEmpty() ? InteractionResult.PASS
			: level.getBlockState(hit.getBlockPos()).useItemOn(stack, level, player, hand, hit);
		if (result != InteractionResult.PASS || stack.isEmpty())
			return result;
		return stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
	}

	/** Starts breaking a block: a left click on it. */
	public void startDestroyBlock(ServerPlayer player, BlockPos pos) {
		LoaderHooks.leftClickBlock.post(player, InteractionHand.MAIN_HAND, pos);
	}
}
