/*
 * The archer golem chest, with its three type hooks pointed at the ice warrior's registry entries:
 * the packed chest item, the golem entity type and the block entity type. The rest of the chest
 * behaviour comes from BrassArcherGolemChestBlock.
 */
package mod.workling.content.equipment.iceGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.archerGolem.BrassArcherGolem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlock;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The ice warrior's chest: the archer chest with its own golem, packed item and block entity. */
public class IceWarriorGolemChestBlock extends BrassArcherGolemChestBlock {
	public IceWarriorGolemChestBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected Item packedItem() {
		return AllItems.PACKED_ICE_WARRIOR_GOLEM_CHEST.get();
	}

	@Override
	protected EntityType<? extends BrassArcherGolem> golemType() {
		// The entity type for this chest's golem, the same type IceWarriorGolemSpawning creates.
		return AllEntityTypes.ICE_WARRIOR_GOLEM.get();
	}

	@Override
	public BlockEntityType<? extends BrassArcherGolemChestBlockEntity> getBlockEntityType() {
		// Makes the placed chest carry IceWarriorGolemChestBlockEntity, whose only change is
		// snowball ammo.
		return AllBlockEntityTypes.ICE_WARRIOR_GOLEM_CHEST.get();
	}
}
