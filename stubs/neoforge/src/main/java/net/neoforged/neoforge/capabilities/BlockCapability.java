// Stand-in for the loader's capability of a block: what each block entity type offers, asked for with a context (a side).
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
	private final Identifier name;
	final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

	private BlockCapability(Identifier name) {
		this.name = name;
	}

	public static <T, C> BlockCapability<T, C> create(Identifier name) {
		return new BlockCapability<>(name);
	}

	/** What the block entity offers for the context, or null. */
	public T getCapability(BlockEntity blockEntity, C context) {
		ICapabilityProvider<BlockEntity, C, T> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
		return provider == null ? null : provider.getCapability(blockEntity, context);
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
