/*
 * Keeps the basin's one SmartFluidTank of 1000 units, offers it as the fluid capability on every
 * side, and saves and loads it under the "Tank" key. Every change to the tank's contents calls
 * notifyUpdate on this entity.
 */
package mod.workling.content.processing.basin;

import java.util.List;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import mod.workling.foundation.fluid.SmartFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** The basin's fluid: one tank of a bucket's worth, open to pipes and buckets from every side. */
public class BasinBlockEntity extends SmartBlockEntity {
	/**
	 * 1000 units is exactly the amount BasinBlock takes per bucket, so a full basin fills one
	 * bucket.
	 */
	public static final int CAPACITY = 1000;

	/**
	 * The callback runs on content changes, after construction, so the field initializer can call
	 * notifyUpdate.
	 */
	private final SmartFluidTank tank = new SmartFluidTank(CAPACITY, fluid -> notifyUpdate());

	public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// side is ignored, so every side gets the same tank; the cast holds because the
		// registration is for the BASIN type only.
		event.registerBlockEntity(Capabilities.Fluid.BLOCK, AllBlockEntityTypes.BASIN.get(), (be, side) -> ((BasinBlockEntity) be).tank);
	}

	public SmartFluidTank getTank() {
		return tank;
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.put("Tank", tank.writeToNBT(registries, new CompoundTag()));
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		// A missing "Tank" key gives an empty tag rather than null.
		tank.readFromNBT(registries, tag.getCompoundOrEmpty("Tank"));
	}
}
