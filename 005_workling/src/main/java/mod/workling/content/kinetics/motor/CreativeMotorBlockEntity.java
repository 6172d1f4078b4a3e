/*
 * Holds a fixed speed of 16 that getSpeed reports and adds no behaviours. A saw driven by this
 * motor negates the value, so it turns at -16.
 */
package mod.workling.content.kinetics.motor;

import java.util.List;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The creative motor's block entity: the speed it turns its shaft at, in RPM. */
public class CreativeMotorBlockEntity extends SmartBlockEntity {
	public static final int DEFAULT_SPEED = 16;

	/**
	 * Final and set from the constant, so nothing can change a motor's speed after it is built.
	 */
	private final int generatedSpeed = DEFAULT_SPEED;

	public int getSpeed() {
		return generatedSpeed;
	}

	public CreativeMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
}
