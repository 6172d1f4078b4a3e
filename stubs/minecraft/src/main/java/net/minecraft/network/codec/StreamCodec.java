// Stand-in for the game's network codec: how a value is written to and read from a buffer.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
	V decode(B buffer);

	void encode(B buffer, V value);

	default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
		return operation.apply(this);
	}

	/** This codec for another type, turned to and from this one. */
	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		StreamCodec<B, V> codec = this;
		return new StreamCodec<>() {
			@Override
			public O decode(B buffer) {
				return to.apply(codec.decode(buffer));
			}

			@Override
			public void encode(B buffer, O value) {
				codec.encode(buffer, from.apply(value));
			}
		};
	}

	@FunctionalInterface
	interface CodecOperation<B, S, T> {
		StreamCodec<B, T> apply(StreamCodec<B, S> codec);
	}

	/**
	 * Only composites of two to four fields exist here; the game's codec offers composites of many
	 * more fields.
	 */
	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, java.util.function.BiFunction<T1, T2, C> constructor) {
		return new StreamCodec<>() {
			@Override
			public C decode(B buffer) {
				return constructor.apply(c1.decode(buffer), c2.decode(buffer));
			}

			@Override
			public void encode(B buffer, C value) {
				c1.encode(buffer, g1.apply(value));
				c2.encode(buffer, g2.apply(value));
			}
		};
	}

	/** A record written field by field through each field's codec, and made again from the fields read. */
	static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			Function3<T1, T2, T3, C> constructor) {
		return new StreamCodec<>() {
			@Override
			public C decode(B buffer) {
				return constructor.apply(c1.decode(buffer), c2.decode(buffer), c3.decode(buffer));
			}

			@Override
			public void encode(B buffer, C value) {
				c1.encode(buffer, g1.apply(value));
				c2.encode(buffer, g2.apply(value));
				c3.encode(buffer, g3.apply(value));
			}
		};
	}

	static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> constructor) {
		return new StreamCodec<>() {
			@Override
			public C decode(B buffer) {
				return constructor.apply(c1.decode(buffer), c2.decode(buffer), c3.decode(buffer), c4.decode(buffer));
			}

			@Override
			public void encode(B buffer, C value) {
				c1.encode(buffer, g1.apply(value));
				c2.encode(buffer, g2.apply(value));
				c3.encode(buffer, g3.apply(value));
				c4.encode(buffer, g4.apply(value));
			}
		};
	}

	/**
	 * Declared inside this interface here; the game's composites take Function3 and Function4 from
	 * com.mojang.datafixers.util instead.
	 */
	@FunctionalInterface
	interface Function3<T1, T2, T3, R> {
		R apply(T1 t1, T2 t2, T3 t3);
	}

	@FunctionalInterface
	interface Function4<T1, T2, T3, T4, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4);
	}
}
