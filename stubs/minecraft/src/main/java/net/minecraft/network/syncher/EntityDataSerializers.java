// Stand-in for the game's synced value types.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
	/**
	 * Empty markers here; the game's serializers write and read values.
	 */
	public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.of();
	public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.of();
	public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.of();
	public static final EntityDataSerializer<String> STRING = EntityDataSerializer.of();
	public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.of();
	public static final EntityDataSerializer<CopperGolemState> COPPER_GOLEM_STATE = EntityDataSerializer.of();
}
