package mod.workling.content.equipment.golemRevival;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A pumpkin used on a chest whose golem is gone marks the revival milestone on the chest and lets
 * the pumpkin be placed as usual; the pumpkin placed on the chest then builds the golem, and the
 * placement pays the milestone out in the same tick.
 */
public final class GolemChestPumpkinUse {
	static final String MILESTONE = "first_revival";

	private GolemChestPumpkinUse() {}

	public static InteractionResult use(ItemStack stack, BlockPos pos, Player player, InteractionHand hand) {
		if (!isPumpkin(stack) || player.level().isClientSide()) return InteractionResult.PASS;
		if (player.level().getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest && chest.getGolemId() == null)
			chest.markPendingMilestone(MILESTONE);
		return InteractionResult.PASS;
	}

	/** A carved pumpkin, or one of the revival pumpkins. */
	static boolean isPumpkin(ItemStack stack) {
		if (stack.isEmpty()) return false;
		String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		return id.equals("minecraft:carved_pumpkin") || id.endsWith("revival_pumpkin");
	}
}
