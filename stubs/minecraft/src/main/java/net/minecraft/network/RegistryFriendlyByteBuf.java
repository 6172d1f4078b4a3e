// Stand-in for the game's network buffer: values written are read back in the same order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.core.BlockPos;

/**
 * Queues objects, not bytes; reading an empty buffer gives null or a NullPointerException where
 * the game throws IndexOutOfBoundsException.
 */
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

	public void writeVarInt(int value) {
		values.add(value);
	}

	public int readVarInt() {
		return (Integer) values.poll();
	}

	public void writeUtf(String value) {
		values.add(value);
	}

	public String readUtf() {
		return (String) values.poll();
	}

	public void writeBoolean(boolean value) {
		values.add(value);
	}

	public boolean readBoolean() {
		return (Boolean) values.poll();
	}

	public void writeEnum(Enum<?> value) {
		values.add(value);
	}

	public <T extends Enum<T>> T readEnum(Class<T> type) {
		return type.cast(values.poll());
	}

	public boolean isReadable() {
		return !values.isEmpty();
	}
}
