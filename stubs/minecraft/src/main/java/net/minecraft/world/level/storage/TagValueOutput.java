// Stand-in for the game's save output: the values are kept by key in memory.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;

public class TagValueOutput implements ValueOutput {
	final Map<String, Object> values = new LinkedHashMap<>();

	public static TagValueOutput createWithContext(Object problemReporter, Object registries) {
		return new TagValueOutput();
	}

	/** What was written, as a tag. */
	public net.minecraft.nbt.CompoundTag buildResult() {
		net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
		values.forEach((key, value) -> tag.store(key, null, value));
		return tag;
	}

	/** What was written, to be read back. */
	public ValueInput asInput() {
		return new TagValueInput(values);
	}

	public <T> void store(String key, Codec<T> codec, T value) {
		// The codec is ignored and the value kept as is; the game encodes it with the codec.
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) { values.put(key, value); }

	public void putInt(String key, int value) { values.put(key, value); }

	public void putLong(String key, long value) { values.put(key, value); }

	public void putFloat(String key, float value) { values.put(key, value); }

	public void putDouble(String key, double value) { values.put(key, value); }

	public void putString(String key, String value) { values.put(key, value); }

	public ValueOutput child(String key) {
		TagValueOutput child = new TagValueOutput();
		values.put(key, child);
		return child;
	}
}
