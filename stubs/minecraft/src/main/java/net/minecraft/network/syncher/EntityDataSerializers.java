// Stand-in for the game's synced value types.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
	public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.of();
	public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.of();
	public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.of();
	public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.of();
	public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.of();
	public static final EntityDataSerializer<String> STRING = EntityDataSerializer.of();
	public static final EntityDataSerializer<Component> COMPONENT = EntityDataSerializer.of();
	public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.of();
	public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.of();
	public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = EntityDataSerializer.of();
	public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.of();
	public static final EntityDataSerializer<CopperGolemState> COPPER_GOLEM_STATE = EntityDataSerializer.of();
}
