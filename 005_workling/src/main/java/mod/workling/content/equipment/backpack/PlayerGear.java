package mod.workling.content.equipment.backpack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/**
 * A player's gear slots: 0 goggles, 1 the worn backpack, then the backpack's contents, whose last
 * two slots (24 and 25) hold a jetpack's engine and tank. The contents live in the backpack item
 * itself, so they go with it when it is taken off.
 */
public final class PlayerGear extends SimpleContainer {

	public static final int GOGGLES = 0, BACK = 1, CONTENTS = 2, CONTENT_SLOTS = 24;

	private static final Map<Player, PlayerGear> GEAR = new WeakHashMap<>();

	private PlayerGear() {
		super(CONTENTS + CONTENT_SLOTS);
	}

	public static synchronized PlayerGear of(Player player) {
		return GEAR.computeIfAbsent(player, p -> new PlayerGear());
	}

	public static Container container(Player player) {
		return of(player);
	}

	public ItemStack get(int slot) {
		return getItem(slot);
	}

	@Nullable
	public static PlayerBackpackItem backpack(Player player) {
		return of(player).getItem(BACK).getItem() instanceof PlayerBackpackItem item ? item : null;
	}

	/** Storage slots of the worn backpack; 0 without one. */
	public static int capacity(Player player) {
		PlayerBackpackItem item = backpack(player);
		return item == null ? 0 : item.capacity();
	}

	/** Writes the contents back into the worn backpack after they changed. */
	public static void changed(Player player) {
		of(player).store();
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		if (slot != BACK) {
			super.setItem(slot, stack);
			return;
		}
		// A backpack taken off keeps its contents; one put on brings its own.
		store();
		super.setItem(BACK, stack);
		NonNullList<ItemStack> contents = NonNullList.withSize(CONTENT_SLOTS, ItemStack.EMPTY);
		ItemContainerContents held = stack.getItem() instanceof PlayerBackpackItem ? stack.get(DataComponents.CONTAINER) : null;
		if (held != null) held.copyInto(contents);
		for (int i = 0; i < CONTENT_SLOTS; i++) super.setItem(CONTENTS + i, contents.get(i));
	}

	@Override
	public ItemStack removeItem(int slot, int count) {
		if (slot != BACK) return super.removeItem(slot, count);
		store();
		ItemStack removed = super.removeItem(BACK, count);
		if (getItem(BACK).isEmpty()) for (int i = 0; i < CONTENT_SLOTS; i++) super.setItem(CONTENTS + i, ItemStack.EMPTY);
		return removed;
	}

	private void store() {
		ItemStack back = getItem(BACK);
		if (!(back.getItem() instanceof PlayerBackpackItem)) return;
		NonNullList<ItemStack> contents = NonNullList.withSize(CONTENT_SLOTS, ItemStack.EMPTY);
		for (int i = 0; i < CONTENT_SLOTS; i++) contents.set(i, getItem(CONTENTS + i));
		back.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
	}
}
