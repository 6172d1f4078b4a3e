package mod.workling.content.logistics.packagePort.frogport;

import java.util.List;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The frogport; linked to a stock ticker it keeps stock for it (the ticker's admin). */
public class FrogportBlockEntity extends SmartBlockEntity {

	public @Nullable BlockPos stockTicker;
	/** Whether the port takes packages at all, and for which addresses; a blank filter takes any. */
	public boolean acceptsPackages = true;
	public String addressFilter = "";

	public FrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	/** The address filter packages are matched against, or null when the port takes none. */
	public @Nullable String getFilterString() {
		return acceptsPackages ? addressFilter : null;
	}

	public boolean isStockAdmin() {
		return stockTicker != null;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		if (stockTicker != null)
			tag.putLong("StockTicker", stockTicker.asLong());
		tag.putBoolean("AcceptsPackages", acceptsPackages);
		tag.putString("AddressFilter", addressFilter);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		stockTicker = tag.contains("StockTicker") ? BlockPos.of(tag.getLongOr("StockTicker", 0)) : null;
		acceptsPackages = tag.getBooleanOr("AcceptsPackages", true);
		addressFilter = tag.getStringOr("AddressFilter", "");
	}
}
