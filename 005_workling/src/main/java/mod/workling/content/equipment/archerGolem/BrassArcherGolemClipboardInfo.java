/*
 * Extends the golem clipboard record with archer lines. The base write runs first and fills the
 * LINES component. That list is then read back into a mutable copy, extended with the ammo count,
 * the duty and, when a post is set, its coordinates, and stored again as an unmodifiable copy.
 */
package mod.workling.content.equipment.archerGolem;

import java.util.ArrayList;
import java.util.List;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemClipboardInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The archer's clipboard record: the golem's record, then its arrows, duty and watch post. */
public final class BrassArcherGolemClipboardInfo {
	private BrassArcherGolemClipboardInfo() {}

	public static void write(Player player, ItemStack clipboard, BrassArcherGolem golem, BrassArcherGolemChestBlockEntity chest) {
		AndesiteGolemClipboardInfo.write(player, clipboard, golem, chest);
		// getOrDefault yields an empty list when the base write left no lines, so the appends
		// still work.
		List<Component> lines = new ArrayList<>(clipboard.getOrDefault(AndesiteGolemClipboardInfo.LINES, List.of()));
		lines.add(Component.literal(chest.arrows() + " ammo"));
		lines.add(Component.literal(golem.onDuty() ? "on duty" : "off duty"));
		BlockPos post = golem.watchPost();
		if (post != null) lines.add(Component.literal("post " + post.getX() + " " + post.getY() + " " + post.getZ()));
		clipboard.set(AndesiteGolemClipboardInfo.LINES, List.copyOf(lines));
	}
}
