/*
 * Handles an empty bucket used on a basin. When the tank holds at least 1000 units of a fluid that
 * has a bucket item, exactly 1000 are extracted inside a transaction and the player gets the
 * filled bucket. Any other item, or a basin without enough fluid, passes on to the empty-hand
 * interaction.
 */
package mod.workling.content.processing.basin;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The basin: a bowl holding fluid; an empty bucket used on it takes a full bucket's worth out. */
public class BasinBlock extends Block implements IBE<BasinBlockEntity> {
	public BasinBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		BasinBlockEntity basin = getBlockEntity(level, pos);
		// TRY_WITH_EMPTY_HAND lets the click go on as if no item were held.
		if (!stack.is(Items.BUCKET) || basin == null)
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		FluidStack fluid = basin.getTank().getFluid();
		Item bucket = fluid.isEmpty() ? null : fluid.getFluid().getBucket();
		// A fluid without a bucket reports AIR. With 999 units in the tank the bucket is refused.
		if (bucket == null || bucket == Items.AIR || fluid.getAmount() < 1000)
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		// Nothing leaves the tank unless extract returns exactly 1000; closing the transaction
		// without commit undoes a partial extract.
		try (Transaction tx = Transaction.openRoot()) {
			if (basin.getTank().extract(0, basin.getTank().getResource(0), 1000, tx) != 1000)
				return InteractionResult.FAIL;
			tx.commit();
		}
		ItemStack filled = new ItemStack(bucket);
		// In creative the empty bucket stays, and a filled one is added only if the inventory has
		// none; the fluid is still taken.
		if (player.hasInfiniteMaterials()) {
			if (!player.getInventory().contains(filled))
				player.getInventory().add(filled);
		} else if (stack.getCount() == 1) {
			player.setItemInHand(hand, filled);
		} else {
			stack.shrink(1);
			player.getInventory().placeItemBackInInventory(filled, Prediction.SERVER_ONLY);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public Class<BasinBlockEntity> getBlockEntityClass() {
		return BasinBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends BasinBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.BASIN.get();
	}
}
