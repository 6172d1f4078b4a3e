/*
 * Handles using an item on a warrior golem chest: a linked asurine torch is tuned to this chest's
 * position, on the server only, while the use reports success on both sides.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Chest block for warrior golems; a linked asurine torch used on it is tuned to it. */
public abstract class WarriorGolemChestBlock<BE extends AndesiteGolemChestBlockEntity> extends GolemChestBlock<BE> {

	protected WarriorGolemChestBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	@Nullable
	protected InteractionResult useKindItem(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand) {
		if (stack.getItem() instanceof LinkedAsurineTorchItem) {
			if (level instanceof ServerLevel server)
				LinkedAsurineTorchItem.tune(stack, server, pos);
			return InteractionResult.SUCCESS;
		}
		// Any other item is not claimed by this override.
		return null;
	}
}
