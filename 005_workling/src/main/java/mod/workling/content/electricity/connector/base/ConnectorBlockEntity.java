/*
 * Stores each wired partner position once, in insertion order, and marks the block entity dirty
 * only when a new one is added. The set is saved to and loaded from NBT as packed longs.
 */
package mod.workling.content.electricity.connector.base;

import java.util.LinkedHashSet;
import java.util.Set;

import mod.workling.content.electricity.energy.IWireNode;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A connector's wires: the positions of the connectors it is wired to. */
public class ConnectorBlockEntity extends BlockEntity implements IWireNode {
	private final Set<BlockPos> connections = new LinkedHashSet<>();

	public ConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	public boolean hasConnectionTo(BlockPos other) {
		return connections.contains(other);
	}

	@Override
	public void connect(BlockPos other) {
		// immutable() keeps a mutable position from changing after it is stored. A duplicate add
		// returns false and skips setChanged.
		if (connections.add(other.immutable()))
			setChanged();
	}

	@Override
	protected void saveAdditional(CompoundTag tag) {
		tag.putLongArray("Connections", connections.stream().mapToLong(BlockPos::asLong).toArray());
	}

	@Override
	protected void loadAdditional(CompoundTag tag) {
		// Clearing first makes the loaded set replace what was held rather than merge with it; a
		// missing tag leaves the set empty.
		connections.clear();
		tag.getLongArray("Connections").ifPresent(packed -> {
			for (long p : packed)
				connections.add(BlockPos.of(p));
		});
	}
}
