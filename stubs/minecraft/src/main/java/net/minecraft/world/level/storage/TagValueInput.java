// Stand-in for the game's save input: reads back the values a save output kept.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;

public class TagValueInput implements ValueInput {
	private final Map<String, Object> values;

	TagValueInput(Map<String, Object> values) {
		this.values = values;
	}

	/** Reads back a tag built by a save output. */
	public static ValueInput create(Object problemReporter, Object registries, net.minecraft.nbt.CompoundTag tag) {
		Map<String, Object> values = new java.util.LinkedHashMap<>();
		for (String key : tag.keySet())
			values.put(key, tag.read(key, null).orElse(null));
		return new TagValueInput(values);
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String key, Class<T> type, T fallback) {
		Object value = values.get(key);
		return type.isInstance(value) ? (T) value : fallback;
	}

	@SuppressWarnings("unchecked")
	public <T> Optional<T> read(String key, Codec<T> codec) {
		// The codec is ignored and the value cast unchecked; the game decodes with it.
		return Optional.ofNullable((T) values.get(key));
	}

	public boolean getBooleanOr(String key, boolean fallback) { return get(key, Boolean.class, fallback); }

	public int getIntOr(String key, int fallback) { return get(key, Integer.class, fallback); }

	public long getLongOr(String key, long fallback) { return get(key, Long.class, fallback); }

	public float getFloatOr(String key, float fallback) { return get(key, Float.class, fallback); }

	public double getDoubleOr(String key, double fallback) { return get(key, Double.class, fallback); }

	public String getStringOr(String key, String fallback) { return get(key, String.class, fallback); }

	public Optional<ValueInput> child(String key) {
		// Finds only children written by TagValueOutput.child; the game reads any nested compound.
		return values.get(key) instanceof TagValueOutput out ? Optional.of(out.asInput()) : Optional.empty();
	}
}
