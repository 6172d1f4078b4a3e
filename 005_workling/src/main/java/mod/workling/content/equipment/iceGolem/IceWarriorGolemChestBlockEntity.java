/*
 * An archer chest block entity whose only change is its ammunition test, which reuses
 * IceWarriorGolem.isSnowball so the chest and golem agree.
 */
package mod.workling.content.equipment.iceGolem;

import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The ice warrior's chest: its ammunition is snowballs. */
public class IceWarriorGolemChestBlockEntity extends BrassArcherGolemChestBlockEntity {
	public IceWarriorGolemChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public boolean isAmmo(ItemStack stack) {
		return IceWarriorGolem.isSnowball(stack);
	}
}
