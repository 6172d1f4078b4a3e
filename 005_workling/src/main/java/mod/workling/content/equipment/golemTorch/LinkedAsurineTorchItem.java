/*
 * A torch item that records a chest position on its stack. When placement succeeds, the item asks
 * the chest block entity at that position to link the placed torch.
 */
package mod.workling.content.equipment.golemTorch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

/** An asurine torch tuned to a warrior chest: once placed, the chest links it as a watch post. */
public class LinkedAsurineTorchItem extends BlockItem {
	/** The chest a torch is tuned to. */
	public static final DataComponentType<BlockPos> TUNED_CHEST = DataComponentType.<BlockPos>builder().persistent(BlockPos.CODEC).build();

	public LinkedAsurineTorchItem(Block block, Properties properties) {
		super(block, properties);
	}

	public static void tune(ItemStack stack, ServerLevel level, BlockPos chest) {
		// An immutable copy is stored, so a mutable position passed in cannot shift the tuned
		// chest afterwards.
		stack.set(TUNED_CHEST, chest.immutable());
	}

	@Override
	public InteractionResult place(BlockPlaceContext context) {
		// Read before super.place, because placing uses up the held item and the stack may be
		// empty afterwards.
		BlockPos chest = context.getItemInHand().get(TUNED_CHEST);
		InteractionResult result = super.place(context);
		// Linking happens only on SUCCESS. A missing tag, a failed placement or a non-chest block
		// entity leaves the torch unlinked, and the placement result is returned unchanged either
		// way.
		if (result == InteractionResult.SUCCESS && chest != null
				&& context.getLevel().getBlockEntity(chest) instanceof AndesiteGolemChestBlockEntity be)
			be.linkTorch(context.getClickedPos());
		return result;
	}
}
