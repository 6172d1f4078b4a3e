package mod.workling.content.equipment.redstoneGolem;

import com.mojang.serialization.DynamicOps;

import java.util.List;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemMaintenance;
import mod.workling.content.equipment.golemRevival.GolemMilestones;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public class RedstoneGolemChestBlockEntity extends AndesiteGolemChestBlockEntity {

	public LogisticallyLinkedBehaviour link;
	public static final int SIZE = 27;

	// Buffer of distributable items, saved and dropped alongside the storage.
	protected final SimpleContainer distribution;

	public RedstoneGolemChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state, SIZE);
		// The buffer has the same 27 slots as the storage.
		distribution = notifying(SIZE);
	}

	public SimpleContainer getDistribution() {
		return distribution;
	}

	/**
	 * Items the distribution buffer takes: maintenance items, the stocker backpack, gunpowder, crop seeds,
	 * lumberjack saplings, rancher animal food, items a delivery accessory accepts, and arrows.
	 */
	public static boolean distributable(ItemStack stack) {
		if (stack.isEmpty()) return false;
		// The registry key as "namespace:path", so it can be compared with the literal ids below.
		String itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		return GolemMaintenance.anyUses(itemId)
			 || itemId.equals("workling:stocker_backpack")
			 || itemId.equals("minecraft:gunpowder")
			 || AndesiteGolemChestBlockEntity.isCropSeed(stack)
			 || AndesiteGolemChestBlockEntity.isLumberjackSapling(stack)
			 || AndesiteGolemChestBlockEntity.isRancherAnimalFood(stack)
			 || GolemMaintenance.accessoryAccepts("delivery", stack)
			 || stack.is(net.minecraft.tags.ItemTags.ARROWS);
	}

	/**
	 * Distributable items other than global repair items.
	 */
	public static boolean storageDeliverable(ItemStack stack) {
		// Always a subset of distributable(): global repair items can go into the buffer but are
		// never delivered to storage.
		if (!distributable(stack)) return false;
		String itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		return !GolemMaintenance.isGlobalRepair(itemId);
	}

	/**
	 * Puts a distributable stack into the buffer and returns what did not fit; any other stack is
	 * returned unchanged.
	 */
	public ItemStack returnToDistribution(ItemStack stack) {
		return distributable(stack) ? distribution.addItem(stack) : stack;
	}

	// Layout: six storage columns.
	@Override protected int storageColumns() { return 6; }

	// Layout: storage grid offset.
	@Override protected int storageOffset() { return 1; }

	@Override public void writeInventory(CompoundTag tag, DynamicOps<Tag> ops) {
		super.writeInventory(tag, ops);
		tag.store("Distribution",
			ItemStack.OPTIONAL_CODEC.listOf(), ops, distribution.getItems());
	}

	@Override public void readInventory(CompoundTag tag, DynamicOps<Tag> ops) {
		super.readInventory(tag, ops);
		// Cleared first so that slots missing from the tag end up empty. A save with no
		// "Distribution" entry leaves the buffer empty.
		distribution.clearContent();
		fillOrPend(distribution, tag.read("Distribution",
			ItemStack.OPTIONAL_CODEC.listOf(), ops).orElse(List.of()));
	}

	@Override public void destroy() {
		super.destroy();
		if (level != null) {
			// Called after super.destroy(), so the buffer's items drop at the same position as the
			// storage's.
			Containers.dropContents(level, worldPosition, distribution);
		}
	}

	@Override public void clearContent() {
		super.clearContent();
		// Bulk container-clear purges the buffer too.
		distribution.clearContent();
	}

	// Item automation reaches the chest through its automation handler.
	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// The cast holds because the provider is registered only for the redstone golem chest
		// type.
		event.registerBlockEntity(Capabilities.Item.BLOCK, AllBlockEntityTypes.REDSTONE_GOLEM_CHEST.get(),
			(be, side) -> ((RedstoneGolemChestBlockEntity) be).automationHandler());
	}

	@Override public void addBehaviours(List<mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour> behaviours) {
		// lazyTick() and RedstoneGolemNetwork.sources() read this link's frequency, and sources()
		// does not check it for null.
		link = new LogisticallyLinkedBehaviour(this, false);
		behaviours.add(link);
	}

	@Override public void lazyTick() {
		super.lazyTick();
		// Runs at most once per chest, on the server only. It needs an owner, the link, and the
		// bound golem loaded in this level.
		if (level == null || level.isClientSide() || networkMilestoneTriggered || owner == null
				|| link == null || getGolem() == null) return;
		if (!RedstoneGolemNetwork.sources(level, this).isEmpty()) {
			// The flag is set and saved before the milestone is granted, so a later tick never
			// grants it again.
			networkMilestoneTriggered = true;
			setChanged();
			if (getGolem() != null) GolemMilestones.owner(getGolem(), "first_network");
		}
	}

	@Override protected void write(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putBoolean("NetworkMilestoneTriggered", networkMilestoneTriggered);
	}

	@Override protected void read(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		// Saves without this key read as false, so the milestone can still fire for them.
		networkMilestoneTriggered = tag.getBooleanOr("NetworkMilestoneTriggered", false);
	}

	private boolean networkMilestoneTriggered;

	private int contentVersion;

	public int getContentVersion() {
		return contentVersion;
	}

	@Override public void setChanged() {
		super.setChanged();
		// Not saved, so it restarts at 0 whenever the block entity is created. It wraps past
		// Integer.MAX_VALUE.
		contentVersion++;
	}

	/**
	 * Whether the storage has room for {@code incoming} right now: an empty slot or a partial stack of
	 * the same item with capacity left.
	 */
	public boolean hasRoomFor(ItemStack incoming) {
		// An empty stack never counts as having room.
		if (incoming.isEmpty()) return false;
		SimpleContainer inv = getContainer();
		return RedstoneGolemRules.hasRoomFor(
			inv.getContainerSize(),
			slot -> inv.getItem(slot).isEmpty(),
			slot -> {
				ItemStack current = inv.getItem(slot);
				// Capacity is the lower of the item's own limit and the container's limit. For
				// example, a stack of 16 ender pearls is full even though the container allows 64.
				return ItemStack.isSameItemSameComponents(current, incoming)
					&& current.getCount() < Math.min(current.getMaxStackSize(), inv.getMaxStackSize(incoming));
			});
	}

	@Override public boolean accepts(ItemStack stack) {
		// Accepts any item.
		return true;
	}

	/**
	 * The bound {@link RedstoneGolem}, or null if it is not currently present in this server level.
	 */
	@Override @org.jetbrains.annotations.Nullable
	public RedstoneGolem getGolem() {
		// Always null on the client. On the server it is also null when the stored id resolves to
		// no loaded entity or to something other than a RedstoneGolem.
		if (golem == null || !(level instanceof net.minecraft.server.level.ServerLevel server)) return null;
		return server.getEntity(golem) instanceof RedstoneGolem rg ? rg : null;
	}
}
