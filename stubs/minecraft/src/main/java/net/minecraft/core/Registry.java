// Stand-in for the game's registry: ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, T> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> byValue = new LinkedHashMap<>();
	private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
		if (registry.byId.containsKey(id))
			throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
		registry.byId.put(id, value);
		registry.byValue.put(value, id);
		return value;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	/** Entries saved by their id; as with every codec here, the value itself is kept. */
	public com.mojang.serialization.Codec<T> byNameCodec() {
		return com.mojang.serialization.Codec.of();
	}

	public T getValue(ResourceKey<T> key) {
		return getValue(key.location());
	}

	public T getValue(Identifier id) {
		return byId.containsKey(id) ? byId.get(id) : byId.get(aliases.get(id));
	}

	private final Map<Identifier, Identifier> aliases = new HashMap<>();

	/** Makes an id that is no longer registered stand for another entry. */
	public void addAlias(Identifier from, Identifier to) {
		aliases.put(from, to);
	}

	public Optional<T> getOptional(Identifier id) {
		return Optional.ofNullable(byId.get(id));
	}

	public Identifier getKey(T value) {
		return byValue.get(value);
	}

	public boolean containsKey(Identifier id) {
		return byId.containsKey(id);
	}

	public Set<Identifier> keySet() {
		return byId.keySet();
	}

	public Set<Map.Entry<Identifier, T>> entrySet() {
		return byId.entrySet();
	}

	/** Tag contents, as the tag files would bind them. */
	public void addToTag(TagKey<T> tag, T value) {
		// A hash set keeps no order, so a tag's contents come out in no set order, unlike the
		// game's tag-file order.
		tags.computeIfAbsent(tag, t -> new HashSet<>()).add(value);
	}

	public Optional<Holder<T>> get(ResourceKey<T> key) {
		// Hands out a new direct holder on each call, where the game gives the entry's registered
		// reference holder.
		return Optional.ofNullable(byId.get(key.location())).map(Holder::direct);
	}

	public Holder<T> getOrThrow(ResourceKey<T> key) {
		return get(key).orElseThrow(() -> new IllegalStateException("Missing " + key));
	}

	/** What the tag is bound to; empty while nothing binds it. */
	public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
		Set<T> values = tags.get(tag);
		return values == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, values.stream().map(Holder::direct).toList()));
	}

	public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
		return get(tag).orElseThrow(() -> new IllegalStateException("Missing tag " + tag.location()));
	}

	public boolean isInTag(TagKey<T> tag, T value) {
		return tags.getOrDefault(tag, Set.of()).contains(value);
	}

	public int size() {
		return byId.size();
	}

	@Override
	public Iterator<T> iterator() {
		return byId.values().iterator();
	}
}
