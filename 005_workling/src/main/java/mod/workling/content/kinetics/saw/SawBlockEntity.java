package mod.workling.content.kinetics.saw;

import java.util.List;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import mod.workling.content.kinetics.motor.CreativeMotorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The saw's block entity. */
public class SawBlockEntity extends SmartBlockEntity {
	/**
	 * The blade's speed: a motor facing the saw drives it through its back or through a side port on its shaft axis;
	 * the blade turns against the shaft.
	 */
	public int getSpeed() {
		if (level == null || !(getBlockState().getBlock() instanceof SawBlock saw))
			return 0;
		BlockState state = getBlockState();
		Direction back = state.getValue(BlockStateProperties.FACING).getOpposite();
		for (Direction side : Direction.values()) {
			if (side != back && side.getAxis() != saw.getRotationAxis(state))
				continue;
			BlockPos at = worldPosition.relative(side);
			BlockState there = level.getBlockState(at);
			if (level.getBlockEntity(at) instanceof CreativeMotorBlockEntity motor
					&& there.getValue(BlockStateProperties.FACING) == side.getOpposite())
				return -motor.getSpeed();
		}
		return 0;
	}

	public SawBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
}
