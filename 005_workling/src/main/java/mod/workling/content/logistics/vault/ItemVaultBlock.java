/*
 * A block for reinforced item vault parts. It stores only a horizontal axis, X or Z, and each
 * block gets a ReinforcedItemVaultBlockEntity, which reads that axis to decide which neighbours
 * join its vault and which way the vault runs.
 */
package mod.workling.content.logistics.vault;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A block of a reinforced item vault; blocks of the same axis side by side join into one vault. */
public class ItemVaultBlock extends Block implements IBE<ReinforcedItemVaultBlockEntity> {

	/**
	 * Serialized as "axis"; Y is left out, so a vault always lies horizontally.
	 */
	public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS =
		EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);

	public ItemVaultBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(HORIZONTAL_AXIS);
	}

	@Override
	public Class<ReinforcedItemVaultBlockEntity> getBlockEntityClass() {
		return ReinforcedItemVaultBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends ReinforcedItemVaultBlockEntity> getBlockEntityType() {
		// Every vault block, this one's class included, gets the reinforced entity type.
		return AllBlockEntityTypes.REINFORCED_ITEM_VAULT.get();
	}
}
