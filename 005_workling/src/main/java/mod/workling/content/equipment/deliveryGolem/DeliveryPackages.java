package mod.workling.content.equipment.deliveryGolem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The delivery chest's package rack. A courier's chest has no crafting, so its 27-slot
 * construction grid holds the packages waiting to go out.
 */
public final class DeliveryPackages {

	private static final String RETRYING = "DeliveryRetrying";
	// Addresses at which a box was left on the ground; golems leave those boxes lying.
	private static final Set<String> DELIVERED = Collections.synchronizedSet(new HashSet<>());

	private DeliveryPackages() {}

	public static SimpleContainer packages(AndesiteGolemChestBlockEntity chest) {
		return chest.getConstruction();
	}

	/** Anything packed goes on the rack. */
	public static boolean toDeliver(ItemStack stack) {
		return PackageItem.isPackage(stack);
	}

	/** Puts a box on the rack; returns what did not fit. */
	public static ItemStack insert(AndesiteGolemChestBlockEntity chest, ItemStack stack) {
		return packages(chest).addItem(stack);
	}

	/** Packages in the storage move onto the rack, anything else on the rack moves back to the storage. */
	public static void sort(ServerLevel level, AndesiteGolemChestBlockEntity chest) {
		SimpleContainer rack = packages(chest);
		SimpleContainer storage = chest.getContainer();
		for (int i = 0; i < rack.getContainerSize(); i++) {
			ItemStack stack = rack.getItem(i);
			if (stack.isEmpty() || toDeliver(stack)) continue;
			rack.setItem(i, storage.addItem(stack));
		}
		for (int i = 0; i < storage.getContainerSize(); i++) {
			ItemStack stack = storage.getItem(i);
			if (stack.isEmpty() || !toDeliver(stack)) continue;
			ItemStack rest = rack.addItem(stack);
			if (rest.getCount() != stack.getCount()) storage.setItem(i, rest);
		}
	}

	public static boolean isRetrying(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		return data != null && data.copyTag().getBooleanOr(RETRYING, false);
	}

	public static void markRetrying(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
		tag.putBoolean(RETRYING, true);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	public static void clearRetrying(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null) return;
		CompoundTag tag = data.copyTag();
		tag.remove(RETRYING);
		if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
		else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/** Whether a box was already left on the ground at this address. */
	public static boolean isDelivered(String address) {
		return DELIVERED.contains(DeliveryGolemRules.key(address));
	}

	static void noteDelivered(String address) {
		String key = DeliveryGolemRules.key(address);
		if (!key.isEmpty()) DELIVERED.add(key);
	}
}
