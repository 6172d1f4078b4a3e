/*
 * Builds the clipboard's lines in a fixed order and stores them as an unmodifiable list under the
 * LINES component. The order is: display name, health as rounded current over max, days since
 * creation with a d suffix, chest position, owner name when set, then zzz while asleep or else the
 * tree status key.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Writes a golem's record onto a clipboard: name, health, age, home and what it is doing. */
public final class AndesiteGolemClipboardInfo {
	/** The lines written on a clipboard. */
	public static final DataComponentType<List<Component>> LINES = DataComponentType.<List<Component>>builder().persistent(ComponentSerialization.CODEC.listOf()).build();

	private AndesiteGolemClipboardInfo() {}

	public static void write(Player player, ItemStack clipboard, AndesiteGolem golem, AndesiteGolemChestBlockEntity chest) {
		List<Component> lines = new ArrayList<>();
		lines.add(golem.getDisplayName());
		// %.0f rounds, so 19.6 of 20 health shows as 20 / 20.
		lines.add(Component.literal(String.format("%.0f / %.0f", golem.getHealth(), golem.getMaxHealth())));
		lines.add(Component.literal(golem.getDaysSinceCreation() + "d"));
		BlockPos home = chest.getBlockPos();
		lines.add(Component.literal(home.getX() + " " + home.getY() + " " + home.getZ()));
		if (!chest.getOwnerName().isEmpty()) lines.add(Component.literal(chest.getOwnerName()));
		lines.add(Component.literal(golem.isAsleep() ? "zzz" : golem.getTreeStatus().key));
		clipboard.set(LINES, List.copyOf(lines));
	}
}
