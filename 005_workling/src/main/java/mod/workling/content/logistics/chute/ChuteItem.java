/*
 * Turns a chute item into a two-click path tool when used on chutes; anywhere else it places a
 * block as usual. The first click stores the clicked position in the stack's CHUTE_PATH_START
 * component. A click on a second chute asks ChutePath.plan for the positions between them, places
 * a chute tinted with the stack's wood on each, clears the mark and consumes the plan's cost. A
 * failed plan shows its problem and keeps the mark; sneaking in the air clears it.
 */
package mod.workling.content.logistics.chute;

import mod.workling.AllDataComponents;
import mod.workling.content.logistics.WoodTint;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A chute's item. Used on a chute, it marks that end; used on a second chute, it fills the path
 * between the two with chutes from the stack, or keeps the mark if there is no path. Sneaking in
 * the air drops the mark.
 */
public class ChuteItem extends BlockItem {
	public ChuteItem(Block block, Properties properties) {
		super(block, properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		ItemStack stack = context.getItemInHand();
		Player player = context.getPlayer();
		if (!ChuteBlock.isChute(level.getBlockState(pos)))
			return super.useOn(context);
		BlockPos start = stack.get(AllDataComponents.CHUTE_PATH_START);
		// Clicking the already marked chute just marks it again.
		if (start == null || start.equals(pos)) {
			stack.set(AllDataComponents.CHUTE_PATH_START, pos);
			if (player != null)
				player.sendOverlayMessage(Component.translatable("workling.chute_path.first"));
			return InteractionResult.SUCCESS;
		}
		// Players with infinite materials get an unlimited budget; others are limited to the stack
		// count. Example: 5 items and a gap of 7 is refused as "not_enough".
		int budget = player != null && player.hasInfiniteMaterials() ? Integer.MAX_VALUE : stack.getCount();
		ChutePath.Plan plan = ChutePath.plan(level, start, pos, budget);
		if (!plan.valid()) {
			if (player != null)
				player.sendOverlayMessage(Component.translatable("workling.chute_path.invalid." + plan.problem()));
			return InteractionResult.FAIL;
		}
		for (BlockPos piece : plan.positions())
			level.setBlock(piece, getBlock().defaultBlockState().setValue(WoodTint.WOOD, WoodTint.of(stack)), Block.UPDATE_ALL);
		stack.remove(AllDataComponents.CHUTE_PATH_START);
		stack.consume(plan.cost(), player);
		return InteractionResult.SUCCESS;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// PASS lets other use handling run when not sneaking or nothing is marked.
		if (!player.isShiftKeyDown() || !stack.has(AllDataComponents.CHUTE_PATH_START))
			return InteractionResult.PASS;
		stack.remove(AllDataComponents.CHUTE_PATH_START);
		return InteractionResult.SUCCESS;
	}
}
