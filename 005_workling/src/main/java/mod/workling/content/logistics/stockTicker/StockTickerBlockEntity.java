package mod.workling.content.logistics.stockTicker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The stock ticker: the spots of the keepers linked to it, and whether one of them is there to serve. */
public class StockTickerBlockEntity extends SmartBlockEntity {

	/** The 26 spots around the ticker, nearest first. */
	public static final List<BlockPos> KEEPER_OFFSETS = StockKeeperLinks.neighbours();

	/** Linked keeper spots, in absolute positions. */
	final Set<BlockPos> keeperLinks = new LinkedHashSet<>();
	/** The category filters set up in the category editor; kept while the ticker is loaded. */
	private final List<ItemStack> categories = new ArrayList<>();

	public StockTickerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	public void addKeeperLink(BlockPos pos) {
		if (keeperLinks.add(pos.immutable()))
			notifyUpdate();
	}

	public void addCategory(ItemStack filter) {
		categories.add(filter.copy());
		notifyUpdate();
	}

	public Set<BlockPos> getKeeperLinks() {
		return Set.copyOf(keeperLinks);
	}

	/** Whether any linked spot holds a keeper that serves this ticker now. */
	public boolean isKeeperPresent() {
		return StockKeeperLinks.pickKeeper(level, this, null) != null;
	}

	/** Drops the spots whose block was broken or linked elsewhere. */
	@Override
	public void lazyTick() {
		super.lazyTick();
		if (level == null || level.isClientSide())
			return;
		if (keeperLinks.removeIf(spot -> level.isLoaded(spot) && !StockKeeperLinks.isLinkedKeeperBlock(level, spot, worldPosition)))
			notifyUpdate();
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putLongArray("KeeperLinks", keeperLinks.stream().mapToLong(BlockPos::asLong).toArray());
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		keeperLinks.clear();
		for (long pos : tag.getLongArray("KeeperLinks").orElse(new long[0]))
			keeperLinks.add(BlockPos.of(pos));
	}
}
