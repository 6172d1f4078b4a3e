// Stand-in for the game's item that places a block; the first made for a block becomes that block's item.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.putIfAbsent(block, this);
	}

	public Block getBlock() {
		return block;
	}

	/** A block's item is named as its block. */
	@Override
	public net.minecraft.network.chat.Component getName(ItemStack stack) {
		return block.getName();
	}

	/** Places the block as its placement state answers, telling the neighbours; null means it can't be placed. */
	public InteractionResult place(BlockPlaceContext context) {
		BlockState state = block.getStateForPlacement(context);
		if (state == null)
			return InteractionResult.FAIL;
		// The item's block-state values go onto the placed block.
		state = context.getItemInHand().getOrDefault(net.minecraft.core.component.DataComponents.BLOCK_STATE,
				net.minecraft.world.item.component.BlockItemStateProperties.EMPTY).apply(state);
		context.getLevel().setBlock(context.getClickedPos(), state, 11);
		block.setPlacedBy(context.getLevel(), context.getClickedPos(), state, context.getPlayer(), context.getItemInHand());
		if (context.getPlayer() != null)
			net.minecraft.server.LoaderHooks.blockPlaced.post(context.getLevel(), context.getClickedPos(), state, context.getPlayer());
		context.getItemInHand().consume(1, context.getPlayer());
		return InteractionResult.SUCCESS;
	}

	/** Use on a block places this item's block next to the face that was hit. */
	@Override
	public InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}
}
