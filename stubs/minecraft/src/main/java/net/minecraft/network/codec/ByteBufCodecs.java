// Stand-in for the game's common network codecs; the buffer keeps each value as it is.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
	StreamCodec<RegistryFriendlyByteBuf, Integer> INT = kept();
	StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = kept();

	/** A codec that writes the value itself into the buffer. */
	static <V> StreamCodec<RegistryFriendlyByteBuf, V> kept() {
		return new StreamCodec<>() {
			@Override
			public V decode(RegistryFriendlyByteBuf buffer) {
				return buffer.readValue();
			}

			@Override
			public void encode(RegistryFriendlyByteBuf buffer, V value) {
				buffer.writeValue(value);
			}
		};
	}

	/** An entry of the registry, sent by its id. */
	static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
		Registry<T> registry = BuiltInRegistries.get(key);
		return new StreamCodec<>() {
			@Override
			public T decode(RegistryFriendlyByteBuf buffer) {
				return registry.getValue((net.minecraft.resources.Identifier) buffer.readValue());
			}

			@Override
			public void encode(RegistryFriendlyByteBuf buffer, T value) {
				buffer.writeValue(registry.getKey(value));
			}
		};
	}

	/** A list: its size, then each element. */
	static <V> StreamCodec.CodecOperation<RegistryFriendlyByteBuf, V, List<V>> list() {
		return element -> new StreamCodec<>() {
			@Override
			public List<V> decode(RegistryFriendlyByteBuf buffer) {
				int size = INT.decode(buffer);
				List<V> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++)
					list.add(element.decode(buffer));
				return list;
			}

			@Override
			public void encode(RegistryFriendlyByteBuf buffer, List<V> list) {
				INT.encode(buffer, list.size());
				for (V value : list)
					element.encode(buffer, value);
			}
		};
	}
}
