// Stand-in for the game's data component types that mods read and write on stacks.
package net.minecraft.core.component;

import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
	private DataComponents() {
	}

	/**
	 * Unlike the game, which registers each type in the data component registry, none is
	 * registered here.
	 */
	public static final DataComponentType<net.minecraft.network.chat.Component> CUSTOM_NAME = DataComponentType.<net.minecraft.network.chat.Component>builder().build();
	public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder().build();
	public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = DataComponentType.<Boolean>builder().build();
	public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = DataComponentType.<BlockItemStateProperties>builder().build();
	public static final DataComponentType<ItemContainerContents> CONTAINER = DataComponentType.<ItemContainerContents>builder().build();
}
