// Stand-in for the serialization library's record codec builder: one field of a record (its codec and getter);
// as with every codec here, values are kept as they are, so the built codec only names the record type.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> codec;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
		this.codec = codec;
		this.getter = getter;
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	/**
	 * The builder runs only for its side effects; the codec returned keeps no fields, unlike the
	 * library's, which reads and writes each grouped field.
	 */
	public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
		builder.apply(new Instance<>());
		return Codec.of();
	}

	public static final class Instance<O> {
		/**
		 * Only groups of two, three, four and six fields exist here; the library accepts other
		 * counts.
		 */
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>();
		}

		public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
			return new P3<>();
		}

		public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
				RecordCodecBuilder<O, F4> f4) {
			return new P4<>();
		}

		public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
				RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
			return new P6<>();
		}
	}

	public static final class P6<O, F1, F2, F3, F4, F5, F6> {
		public MapCodec<O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> constructor) {
			return MapCodec.of();
		}
	}

	@FunctionalInterface
	public interface Function6<T1, T2, T3, T4, T5, T6, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
	}

	public static final class P2<O, F1, F2> {
		public MapCodec<O> apply(Instance<O> instance, java.util.function.BiFunction<F1, F2, O> constructor) {
			return MapCodec.of();
		}
	}

	public static final class P3<O, F1, F2, F3> {
		public MapCodec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
			return MapCodec.of();
		}
	}

	public static final class P4<O, F1, F2, F3, F4> {
		public MapCodec<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
			return MapCodec.of();
		}
	}

	@FunctionalInterface
	public interface Function3<T1, T2, T3, R> {
		R apply(T1 t1, T2 t2, T3 t3);
	}

	@FunctionalInterface
	public interface Function4<T1, T2, T3, T4, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4);
	}
}
