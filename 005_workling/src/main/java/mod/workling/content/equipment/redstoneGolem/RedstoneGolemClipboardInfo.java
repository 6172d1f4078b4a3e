/*
 * Appends the stocker's task, network size and load to the golem's shared clipboard lines.
 */
package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemClipboardInfo;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The stocker's clipboard record: the golem's own lines, then its task, its network and its load. */
public final class RedstoneGolemClipboardInfo {

	private RedstoneGolemClipboardInfo() {}

	public static void write(Player player, ItemStack clipboard, RedstoneGolem golem, RedstoneGolemChestBlockEntity chest) {
		// Runs first, so the stocker lines can be appended after the shared ones read back from
		// LINES.
		AndesiteGolemClipboardInfo.write(player, clipboard, golem, chest);
		List<Component> lines = new ArrayList<>(clipboard.getOrDefault(AndesiteGolemClipboardInfo.LINES, List.of()));
		// The translation key is built from the task's key field.
		lines.add(Component.translatable("workling.stocker.task." + golem.getTask().key));
		lines.add(Component.translatable("workling.stocker.network", golem.getNetworkChests()));
		// Load counts items, not stacks: delivery and carried counts are summed, so stacks of 16
		// and 5 give 21, shown beside carrySlots().
		int load = 0;
		for (ItemStack stack : golem.getDelivery()) load += stack.getCount();
		for (ItemStack stack : golem.getCarried()) load += stack.getCount();
		lines.add(Component.translatable("workling.stocker.load", load, golem.carrySlots()));
		clipboard.set(AndesiteGolemClipboardInfo.LINES, List.copyOf(lines));
	}
}
