package mod.workling.content.logistics.vault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A reinforced vault: up to 5x5x15, with its door on the end that completed it. */
public class ReinforcedItemVaultBlockEntity extends ItemVaultBlockEntity {

	private boolean doorFar = true;

	public ReinforcedItemVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	protected int maxWidth() {
		return 5;
	}

	/** True when the door is on the end away from the controller. */
	public boolean isDoorFar() {
		return doorFar;
	}

	@Override
	@Nullable
	public ReinforcedItemVaultBlockEntity getControllerBE() {
		return super.getControllerBE() instanceof ReinforcedItemVaultBlockEntity ctrl ? ctrl : null;
	}

	/** A vault grown whole puts its door on the end the last blocks went to; one already whole keeps its door. */
	@Override
	protected void assembled(@Nullable ItemVaultBlockEntity before, int beforeLength) {
		if (!isMaxSize() || !(before instanceof ReinforcedItemVaultBlockEntity old))
			return;
		doorFar = beforeLength < length ? alongOf(old.getBlockPos()) <= alongOf(getBlockPos()) : old.doorFar;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putBoolean("DoorFar", doorFar);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		doorFar = tag.getBooleanOr("DoorFar", true);
	}
}
