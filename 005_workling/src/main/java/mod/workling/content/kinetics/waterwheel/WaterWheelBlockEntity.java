package mod.workling.content.kinetics.waterwheel;

import java.util.List;

import mod.workling.api.stress.BlockStressValues;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The water wheel's block entity. */
public class WaterWheelBlockEntity extends SmartBlockEntity {

	/** The water's push on the wheel: its sign is the turning direction, zero stands still. */
	public int flowScore;

	public WaterWheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	/** The wheel turns at its block's RPM, in the direction the water pushes it. */
	public float getGeneratedSpeed() {
		BlockStressValues.GeneratedRpm rpm = BlockStressValues.RPM.get(getBlockState().getBlock());
		return rpm == null ? 0 : Mth.clamp(flowScore, -1, 1) * rpm.value();
	}
}
