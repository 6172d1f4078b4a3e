package mod.workling.content.processing.burner;

import java.util.List;

import mod.workling.content.electricity.burner.BurnerPipeConnection;
import mod.workling.content.logistics.stockTicker.StockTickerBlockEntity;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The blaze's fuel: what it burns and for how long, and the stock ticker it keeps stock for. */
public class BlazeBurnerBlockEntity extends SmartBlockEntity {

	/** Below this many ticks of ordinary fuel the blaze fades. */
	public static final int FADING_TICKS = 100;

	protected int remainingBurnTime;
	protected FuelType activeFuel = FuelType.NONE;
	protected boolean isCreative;
	/** The stock ticker this burner's blaze keeps stock for, or null. */
	public @Nullable BlockPos linkedTicker;
	public boolean stockKeeper;
	/** Fuel parked here by a liquid burner that turned back into this one. */
	private CompoundTag retainedLiquidFuel = new CompoundTag();

	public BlazeBurnerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	@Override
	public void tick() {
		// An ordinary burner that got a pipe below becomes the liquid burner and stops here.
		if (level != null && !level.isClientSide() && BurnerPipeConnection.update(this))
			return;
		super.tick();
		if (level == null || level.isClientSide() || isCreative)
			return;
		if (remainingBurnTime > 0)
			remainingBurnTime--;
		if (remainingBurnTime <= 0 && activeFuel != FuelType.NONE) {
			remainingBurnTime = 0;
			activeFuel = FuelType.NONE;
		}
		updateBlockState();
	}

	public BlazeBurnerBlock.HeatLevel getHeatLevelFromFuel() {
		return switch (activeFuel) {
			case SPECIAL -> BlazeBurnerBlock.HeatLevel.SEETHING;
			case NORMAL -> remainingBurnTime < FADING_TICKS ? BlazeBurnerBlock.HeatLevel.FADING : BlazeBurnerBlock.HeatLevel.KINDLED;
			case NONE -> BlazeBurnerBlock.HeatLevel.SMOULDERING;
		};
	}

	/** Shows the fuel's heat on the block; an unlit burner (NONE) stays unlit. */
	public void updateBlockState() {
		BlockState state = getBlockState();
		if (level == null || !state.hasProperty(BlazeBurnerBlock.HEAT_LEVEL)
			|| state.getValue(BlazeBurnerBlock.HEAT_LEVEL) == BlazeBurnerBlock.HeatLevel.NONE)
			return;
		BlazeBurnerBlock.HeatLevel heat = getHeatLevelFromFuel();
		if (state.getValue(BlazeBurnerBlock.HEAT_LEVEL) != heat)
			level.setBlockAndUpdate(worldPosition, state.setValue(BlazeBurnerBlock.HEAT_LEVEL, heat));
	}

	/** Hands fuel, creative mode and the keeper link to the burner that replaces this one. */
	public void copyStateTo(BlazeBurnerBlockEntity target) {
		target.remainingBurnTime = remainingBurnTime;
		target.activeFuel = activeFuel;
		target.isCreative = isCreative;
		target.linkedTicker = linkedTicker;
		target.stockKeeper = stockKeeper;
		target.notifyUpdate();
	}

	public void setRetainedLiquidFuel(CompoundTag fuel) {
		retainedLiquidFuel = fuel;
		notifyUpdate();
	}

	public CompoundTag getRetainedLiquidFuel() {
		return retainedLiquidFuel;
	}

	/** The stock ticker the burner at pos keeps stock for, if that ticker still lists it. */
	public static @Nullable StockTickerBlockEntity getStockTicker(Level level, BlockPos pos) {
		if (!(level.getBlockEntity(pos) instanceof BlazeBurnerBlockEntity burner) || !burner.stockKeeper
			|| burner.linkedTicker == null)
			return null;
		return level.getBlockEntity(burner.linkedTicker) instanceof StockTickerBlockEntity ticker
			&& ticker.getKeeperLinks().contains(pos) ? ticker : null;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putInt("BurnTime", remainingBurnTime);
		tag.putString("Fuel", activeFuel.name());
		tag.putBoolean("Creative", isCreative);
		tag.putBoolean("StockKeeper", stockKeeper);
		if (linkedTicker != null)
			tag.putLong("LinkedTicker", linkedTicker.asLong());
		if (!retainedLiquidFuel.isEmpty())
			tag.put("RetainedLiquidFuel", retainedLiquidFuel);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		remainingBurnTime = tag.getIntOr("BurnTime", 0);
		activeFuel = FuelType.valueOf(tag.getStringOr("Fuel", FuelType.NONE.name()));
		isCreative = tag.getBooleanOr("Creative", false);
		stockKeeper = tag.getBooleanOr("StockKeeper", false);
		linkedTicker = tag.contains("LinkedTicker") ? BlockPos.of(tag.getLongOr("LinkedTicker", 0)) : null;
		retainedLiquidFuel = tag.getCompoundOrEmpty("RetainedLiquidFuel");
	}

	public enum FuelType {
		NONE, NORMAL, SPECIAL
	}

}
