// Stand-in for the game's network buffer: values written are read back in the same order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
	private final Deque<Object> values = new ArrayDeque<>();

	public void writeBlockPos(BlockPos pos) {
		values.add(pos);
	}

	public BlockPos readBlockPos() {
		return (BlockPos) values.poll();
	}

	/** Any value, kept as it is. */
	public void writeValue(Object value) {
		values.add(value);
	}

	@SuppressWarnings("unchecked")
	public <T> T readValue() {
		return (T) values.poll();
	}

	public boolean isReadable() {
		return !values.isEmpty();
	}
}
