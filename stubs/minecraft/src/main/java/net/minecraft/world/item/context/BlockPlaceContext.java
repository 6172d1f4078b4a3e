// Stand-in for the game's context of placing a block: the block goes next to the face that was hit.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
		super(player, hand, hitResult);
	}

	public BlockPlaceContext(UseOnContext context) {
		super(context.getLevel(), context.getPlayer(), null, context.getItemInHand(), context.getHitResult());
	}

	public BlockPos getClickedPos() {
		return getHitResult().getBlockPos().relative(getHitResult().getDirection());
	}

	public final BlockPos m_8083_() {
		return getClickedPos();
	}
}
