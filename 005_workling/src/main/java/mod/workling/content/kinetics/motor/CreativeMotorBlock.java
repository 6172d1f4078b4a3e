/*
 * Declares a block whose only state property is FACING and ties it, through IBE, to
 * CreativeMotorBlockEntity and the MOTOR block-entity type. SawBlockEntity reads this FACING and
 * takes the motor's speed only when the motor points straight at the saw.
 */
package mod.workling.content.kinetics.motor;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** The creative motor: it turns the shaft on the side it faces, with no power needed. */
public class CreativeMotorBlock extends Block implements IBE<CreativeMotorBlockEntity> {
	public CreativeMotorBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING is the motor's only state property; no other value is stored in its block state.
		builder.add(BlockStateProperties.FACING);
	}

	@Override
	public Class<CreativeMotorBlockEntity> getBlockEntityClass() {
		return CreativeMotorBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends CreativeMotorBlockEntity> getBlockEntityType() {
		return AllBlockEntityTypes.MOTOR.get();
	}
}
