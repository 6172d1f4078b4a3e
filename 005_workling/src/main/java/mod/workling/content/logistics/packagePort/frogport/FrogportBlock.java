/*
 * Plain block tied to FrogportBlockEntity through IBE, which gets the entity's class and its
 * registered PACKAGE_FROGPORT type from the two overrides.
 */
package mod.workling.content.logistics.packagePort.frogport;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The frogport block. */
public class FrogportBlock extends Block implements IBE<FrogportBlockEntity> {

	public FrogportBlock(Properties properties) {
		super(properties);
	}

	@Override
	public Class<FrogportBlockEntity> getBlockEntityClass() {
		return FrogportBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() {
		// Looked up from the registry holder at each call.
		return AllBlockEntityTypes.PACKAGE_FROGPORT.get();
	}
}
