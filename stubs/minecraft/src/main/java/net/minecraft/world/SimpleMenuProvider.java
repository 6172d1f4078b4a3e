// Stand-in for the game's menu provider made of a menu constructor and a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class SimpleMenuProvider implements MenuProvider {
	private final Constructor menu;
	private final Component title;

	public SimpleMenuProvider(Constructor menu, Component title) {
		this.menu = menu;
		this.title = title;
	}

	@Override
	public Component getDisplayName() {
		return title;
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
		return menu.createMenu(containerId, inventory, player);
	}

	@FunctionalInterface
	public interface Constructor {
		AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
	}
}
