/*
 * Extends a clipboard's status lines for a courier golem. The shared andesite golem writer runs
 * first, and its lines are then read back from the clipboard's line component. Courier lines are
 * added to them and the whole list is stored again, so calling this before the base writer would
 * lose its lines.
 */
package mod.workling.content.equipment.deliveryGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemClipboardInfo;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The courier's clipboard record: the golem's own lines, then its trip, its last result and the rack. */
public final class DeliveryGolemClipboardInfo {

	private DeliveryGolemClipboardInfo() {}

	public static void write(Player player, ItemStack clipboard, DeliveryGolem golem, AndesiteGolemChestBlockEntity chest) {
		AndesiteGolemClipboardInfo.write(player, clipboard, golem, chest);
		// The default List.of() is immutable, so a mutable copy is needed before lines can be
		// added.
		List<Component> lines = new ArrayList<>(clipboard.getOrDefault(AndesiteGolemClipboardInfo.LINES, List.of()));
		DeliveryTrip trip = golem.getTrip();
		// The key ends in the stage in lower case, e.g. workling.delivery.trip.returning; an idle
		// golem gets no trip line.
		if (trip != null)
			lines.add(Component.translatable("workling.delivery.trip." + trip.stage.name().toLowerCase(java.util.Locale.ROOT), trip.address));
		lines.add(Component.translatable("workling.delivery.last." + golem.lastResult(), golem.lastName()));
		// Counts only rack slots that hold a package, whatever their retry mark.
		int waiting = 0;
		var rack = DeliveryPackages.packages(chest);
		for (int i = 0; i < rack.getContainerSize(); i++)
			if (DeliveryPackages.toDeliver(rack.getItem(i))) waiting++;
		lines.add(Component.translatable("workling.delivery.rack", waiting, golem.carriedPackages(), golem.carryCapacity()));
		// Stored as an unmodifiable copy.
		clipboard.set(AndesiteGolemClipboardInfo.LINES, List.copyOf(lines));
	}
}
