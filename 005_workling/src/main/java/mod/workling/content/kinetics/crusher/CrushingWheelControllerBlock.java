/*
 * Declares the controller block and ties it, through IBE, to the block entity class and the
 * registered type that hold the item being crushed.
 */
package mod.workling.content.kinetics.crusher;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The space between two crushing wheels, where the item being crushed is held. */
public class CrushingWheelControllerBlock extends Block implements IBE<CrushingWheelControllerBlockEntity> {

	public CrushingWheelControllerBlock(Properties properties) {
		super(properties);
	}

	@Override
	public Class<CrushingWheelControllerBlockEntity> getBlockEntityClass() {
		return CrushingWheelControllerBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends CrushingWheelControllerBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.CRUSHING_WHEEL_CONTROLLER.get();
	}
}
