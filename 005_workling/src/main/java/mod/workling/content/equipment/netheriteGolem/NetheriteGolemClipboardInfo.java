/*
 * Extends the andesite golem's clipboard record with three netherite lines.
 */
package mod.workling.content.equipment.netheriteGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemClipboardInfo;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The netherite golem's clipboard record: the golem's record, then its kills and guard state. */
public final class NetheriteGolemClipboardInfo {
	private NetheriteGolemClipboardInfo() {}

	public static void write(Player player, ItemStack clipboard, NetheriteGolem golem, NetheriteGolemChestBlockEntity chest) {
		// The base write must run first: its LINES are read back and appended to, so the netherite
		// lines always follow the shared ones.
		AndesiteGolemClipboardInfo.write(player, clipboard, golem, chest);
		// Copied into an ArrayList so lines can be added; a clipboard without LINES starts from an
		// empty list.
		List<Component> lines = new ArrayList<>(clipboard.getOrDefault(AndesiteGolemClipboardInfo.LINES, List.of()));
		lines.add(Component.literal(golem.getMonsterKills() + " kills"));
		// Preservation takes priority over the eye state; otherwise the eye state's enum name is
		// shown in lower case.
		lines.add(Component.literal(golem.inPreservation() ? "preserving" : golem.getEyes().name().toLowerCase()));
		lines.add(Component.literal(golem.patrolTorches().size() + " torches"));
		clipboard.set(AndesiteGolemClipboardInfo.LINES, List.copyOf(lines));
	}
}
