// Stand-in for the game's saved-data map: named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
	/**
	 * Keys keep insertion order here, so keySet and written files follow it; the game's compound
	 * uses a hash map.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public static final com.mojang.serialization.Codec<CompoundTag> CODEC = com.mojang.serialization.Codec.of();

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public Set<String> keySet() {
		return values.keySet();
	}

	public void put(String key, Tag tag) {
		values.put(key, tag);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public String getStringOr(String key, String fallback) {
		return values.get(key) instanceof String s ? s : fallback;
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	/**
	 * Only a stored Integer counts: a byte, short or long under the key gives the fallback, while
	 * the game converts any numeric tag.
	 */
	public int getIntOr(String key, int fallback) {
		return values.get(key) instanceof Integer i ? i : fallback;
	}

	public CompoundTag getCompoundOrEmpty(String key) {
		return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
	}

	public java.util.Optional<CompoundTag> getCompound(String key) {
		return values.get(key) instanceof CompoundTag tag ? java.util.Optional.of(tag) : java.util.Optional.empty();
	}

	public void putIntArray(String key, int[] value) {
		values.put(key, value);
	}

	public java.util.Optional<int[]> getIntArray(String key) {
		return switch (values.get(key)) {
			case int[] a -> java.util.Optional.of(a);
			case IntArrayTag t -> java.util.Optional.of(t.getAsIntArray());
			case null, default -> java.util.Optional.empty();
		};
	}

	public ListTag getListOrEmpty(String key) {
		return values.get(key) instanceof ListTag list ? list : new ListTag();
	}

	/** the stored value as it is, for the tag files */
	Object raw(String key) {
		return values.get(key);
	}

	void putRaw(String key, Object value) {
		values.put(key, value);
	}

	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	public java.util.Optional<Float> getFloat(String key) {
		return values.get(key) instanceof Float f ? java.util.Optional.of(f) : java.util.Optional.empty();
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public long getLongOr(String key, long fallback) {
		return values.get(key) instanceof Long l ? l : fallback;
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return values.get(key) instanceof Boolean b ? b : fallback;
	}

	public void putLongArray(String key, long[] value) {
		values.put(key, value.clone());
	}

	public java.util.Optional<long[]> getLongArray(String key) {
		return values.get(key) instanceof long[] array ? java.util.Optional.of(array.clone()) : java.util.Optional.empty();
	}

	public void remove(String key) {
		values.remove(key);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** A deep copy: nested compounds are copied too. */
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		// Lists and int arrays are shared with the original, unlike the game, whose copy
		// duplicates every nested tag.
		values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value instanceof long[] array ? array.clone() : value));
		return copy;
	}

	/** Codecs here keep values as they are, so the value itself is stored. */
	public <T> void store(String key, com.mojang.serialization.Codec<T> codec, com.mojang.serialization.DynamicOps<Tag> ops, T value) {
		values.put(key, snapshot(value));
	}

	public <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value) {
		values.put(key, snapshot(value));
	}

	/** Encoded values are copies: later changes to a stored list or stack don't reach the tag, nor the tag's to what was read. */
	private static Object snapshot(Object value) {
		if (value instanceof net.minecraft.world.item.ItemStack stack)
			return stack.copy();
		if (value instanceof java.util.List<?> list)
			return new java.util.ArrayList<>(list.stream().map(CompoundTag::snapshot).toList());
		return value;
	}

	@SuppressWarnings("unchecked")
	public <T> java.util.Optional<T> read(String key, com.mojang.serialization.Codec<T> codec, com.mojang.serialization.DynamicOps<Tag> ops) {
		return java.util.Optional.ofNullable((T) snapshot(values.get(key)));
	}

	public <T> java.util.Optional<T> read(String key, com.mojang.serialization.Codec<T> codec) {
		return read(key, codec, null);
	}
}
