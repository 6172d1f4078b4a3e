// Stand-in for the serialization library's codec: here values are kept as they are, so a codec only names the value type.
package com.mojang.serialization;

import java.util.List;
import java.util.function.Supplier;

public interface Codec<A> {
	static <A> Codec<A> of() {
		return new Codec<>() {
		};
	}

	default Codec<List<A>> listOf() {
		return of();
	}

	Codec<Integer> INT = of();
	Codec<Boolean> BOOL = of();
	Codec<String> STRING = of();
	Codec<Long> LONG = of();

	static <K, V> Codec<java.util.Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
		return of();
	}

	default <S> Codec<S> xmap(java.util.function.Function<A, S> to, java.util.function.Function<S, A> from) {
		return of();
	}

	default Codec<List<A>> listOf(int minSize, int maxSize) {
		return of();
	}

	default MapCodec<java.util.Optional<A>> optionalFieldOf(String name) {
		return MapCodec.of();
	}

	default MapCodec<A> fieldOf(String name) {
		return MapCodec.of();
	}

	/** Values are kept as they are, so the encoded form is the value itself. */
	@SuppressWarnings("unchecked")
	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
		return DataResult.success((T) input);
	}

	@SuppressWarnings("unchecked")
	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return DataResult.success((A) input);
	}

	static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
		return of();
	}
}
